/*
 * Declares an empty public class with no fields or methods.
 */
package th.co.dratevio.transafetymap;

public class CallMain{
}
