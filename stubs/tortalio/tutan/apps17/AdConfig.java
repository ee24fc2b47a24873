package tortalio.tutan.apps17;

/**
 * Stand-in for the ad service's settings: the places of a screen where an ad may go.
 */
public class AdConfig {
    public enum AdPlacements {
        CONTENT
    }
}
