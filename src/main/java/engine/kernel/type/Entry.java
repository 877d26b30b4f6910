package engine.kernel.type;

/**
 * An item a Record can hold: found by id and sorted by name.
 */
public interface Entry extends Identifiable, Nameable {
}
