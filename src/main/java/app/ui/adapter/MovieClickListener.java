package app.ui.adapter;

/**
 * Handed to the adapters' onServerSelected; its users implement nothing.
 */
public interface MovieClickListener {
}
