package rk.com.funnyface;

/**
 * App-wide constants.
 */
public final class Constant {

    /** Ad unit id of the interstitial shown in the editor and the viewer (the ad service's test unit). */
    public static final String INTRESTITIAL_AD_PUB_ID = "ca-app-pub-3940256099942544/1033173712";
}
