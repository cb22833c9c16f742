package com.elvator.sdk.web.network;

/**
 * Marks requests by their tag.
 */
public class StarBuildRequest {
    /**
     * A request whose tag contains this text is not resent to the other base URLs.
     */
    public static final String tagDisablingRouteSwitchover = "tagDisablingRouteSwitchover";
}
