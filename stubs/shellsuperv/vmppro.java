/*
 * Stand-in for the packer runtime `shellsuperv.vmppro` (not a library; not served). The packed
 * build calls init(n) from static blocks to load the bodies of `native` methods; those bodies
 * are written in Java in this project, so init has nothing to load.
 */
package shellsuperv;

public final class vmppro {
    private vmppro() {
    }

    public static void init(int index) {
    }
}
