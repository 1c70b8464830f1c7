/*
 * Sorts the image's addresses and cuts them wherever one address is not the previous plus one. For
 * example, keys 0x10, 0x11, 0x12, 0x20 give the segments [0x10..0x12] and [0x20]. An empty image
 * gives no segments.
 */
package unified.bootloader16bit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Splits an image into runs of consecutive addresses, in address order.
 */
public class SegmentedImageImpl implements SegmentedImage {
    private final List<Segment> segments = new ArrayList<>();

    public SegmentedImageImpl(Map<Integer, Integer> image) {
        List<Integer> run = new ArrayList<>();
        for (int address : new TreeSet<>(image.keySet())) {
            if (!run.isEmpty() && address != run.get(run.size() - 1) + 1) {
                segments.add(new Segment(run));
                // A fresh list after each cut, so every Segment keeps its own addresses.
                run = new ArrayList<>();
            }
            run.add(address);
        }
        // Adds the last run, which the loop leaves open.
        if (!run.isEmpty()) {
            segments.add(new Segment(run));
        }
    }

    @Override
    public List<Segment> getSegments() {
        return segments;
    }
}
