/* Stand-in for Huawei game services' PlayerExtraInfo (no fields read). */
package com.huawei.hms.jos.games.player;

public class PlayerExtraInfo {
}
