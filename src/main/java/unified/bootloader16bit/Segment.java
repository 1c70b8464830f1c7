package unified.bootloader16bit;

import java.util.List;

/**
 * A run of consecutive addresses of the image.
 */
public class Segment {
    private final List<Integer> addresses;

    public Segment(List<Integer> addresses) {
        this.addresses = addresses;
    }

    /** @return the addresses in ascending order */
    public List<Integer> getAddresses() {
        return addresses;
    }
}
