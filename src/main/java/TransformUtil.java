import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.FigureLayout;

/**
 * 变换工具: translations and rotations of fixed-point transforms (4096 = 1.0, 4096 a turn).
 */
public final class TransformUtil {
    /**
     * trans = trans * translation(x, y, z).
     */
    public static void translate(final AffineTrans trans, final int x, final int y, final int z) {
        final AffineTrans t = new AffineTrans();
        t.setIdentity();
        t.m03 = x;
        t.m13 = y;
        t.m23 = z;
        trans.multiply(t);
    }

    /**
     * trans = trans * rotation about X by rx, then about Y by ry, then about Z by rz.
     */
    public static void rotate(final AffineTrans trans, final int rx, final int ry, final int rz) {
        final AffineTrans t = new AffineTrans();
        t.setIdentity();
        // Each step multiplies on the right, so points turn about Z first, then Y, then X.
        t.m11 = t.m22 = TransformUtil.cos(rx);
        t.m21 = TransformUtil.sin(rx);
        t.m12 = -t.m21;
        trans.multiply(t);
        t.setIdentity();
        t.m00 = t.m22 = TransformUtil.cos(ry);
        t.m02 = TransformUtil.sin(ry);
        t.m20 = -t.m02;
        trans.multiply(t);
        t.setIdentity();
        t.m00 = t.m11 = TransformUtil.cos(rz);
        t.m10 = TransformUtil.sin(rz);
        t.m01 = -t.m10;
        trans.multiply(t);
    }

    /**
     * Turns the layout's figure by angle about Z.
     */
    public static void setLayoutRotation(final FigureLayout layout, final int angle) {
        layout.getAffineTrans().setIdentity();
        TransformUtil.rotate(layout.getAffineTrans(), 0, 0, angle);
    }

    /**
     * The intro figure stands 800 units in front of the view.
     */
    public static void setupIntroLayout(final FigureLayout layout) {
        // Near 1, far 4096, and a view angle of 512, an eighth of a turn.
        layout.setPerspective(1, 4096, 512);
        layout.getAffineTrans().setIdentity();
        TransformUtil.translate(layout.getAffineTrans(), 0, 0, -800);
    }

    /**
     * The clear figure stands where the intro figure does, tilted to be seen from above.
     */
    public static void setupClearLayout(final FigureLayout layout) {
        TransformUtil.setupIntroLayout(layout);
        // -512 tilts the figure an eighth of a turn back about X.
        TransformUtil.rotate(layout.getAffineTrans(), -512, 0, 0);
    }

    private static int cos(final int angle) {
        // The cast truncates toward zero: cos(1024) gives 0 and cos(0) gives 4096, so full scale
        // is exact.
        return (int) (Math.cos(angle * Math.PI / 2048) * 4096);
    }

    private static int sin(final int angle) {
        return (int) (Math.sin(angle * Math.PI / 2048) * 4096);
    }
}
