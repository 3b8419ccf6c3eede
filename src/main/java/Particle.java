import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;

/**
 * 粒子: a short 3D effect that lives LIFE frames, one frame each time it is rendered.
 */
public final class Particle {
    private static final int LIFE = 30;
    private int age;

    public Particle(final String name) {
    }

    /**
     * Starts the effect again at screen point (x, y), drawn with texture through trans.
     */
    public void setup(final Texture texture, final AffineTrans trans, final int x, final int y) {
        this.age = 0;
    }

    public void render(final Graphics3D graphics3D) {
        // One frame of age per render, whether or not anything is drawn.
        ++this.age;
    }

    public boolean isAlive() {
        // Dead after the thirtieth render, when age reaches LIFE.
        return this.age < Particle.LIFE;
    }
}
