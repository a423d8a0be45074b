package callback;

import result.EmptyResult;

/**
 * A callback that takes nothing and gives nothing back (its result is always null).
 */
public interface VoidCallback {
    EmptyResult invoke();
}
