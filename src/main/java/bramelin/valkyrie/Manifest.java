/*
 * Holds the custom C2D_MESSAGE permission name as a string constant.
 */
package bramelin.valkyrie;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="bramelin.valkyrie.permission.C2D_MESSAGE";
    }
}
