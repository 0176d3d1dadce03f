/*
 * Two-method callback contract: one action with no result, one returning a boolean.
 */
package th.co.dratevio.transafetymap;

public interface Callback {
    public void toDo();
    public boolean toDoBool();
}
