/*
 * Immutable: success is fixed by the constructor and only read back.
 */
package unnamed;

/** Posted on EventBus once the content SDK has started (or failed to). */
public class DPInitEvent {
    private final boolean success;

    public DPInitEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
