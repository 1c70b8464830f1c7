package unified.bootloader16bit;

import java.util.List;

/**
 * An image split into segments.
 */
public interface SegmentedImage {

    List<Segment> getSegments();
}
