/**
 * 效果管理: the particles in play, kept in GameState.particles.
 */
public final class EffectManager {
    public static void add(final Particle particle) {
        // Particles are only appended here; loading a stage empties the list.
        GameState.getInstance().particles.addElement(particle);
    }
}
