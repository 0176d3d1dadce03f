package th.co.dratevio.transafetymap;

/**
 * Kept by DangerActivity; the route lines come from the server instead.
 */
public class GMapV2Direction {
}
