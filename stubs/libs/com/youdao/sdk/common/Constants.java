// Stand-in for the Youdao translate SDK's Constants (com.youdao.sdk, a vendor SDK no registry
// serves): the speech options a lookup asks for.
package com.youdao.sdk.common;

public class Constants {
    public static final String SOUND_OUTPUT_MP3 = "mp3";
    public static final String VOICE_BOY_UK = "boy_uk";

    private Constants() {
    }
}
