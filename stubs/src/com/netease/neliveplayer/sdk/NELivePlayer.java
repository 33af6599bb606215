// Stand-in for the NetEase live player SDK (com.netease.neliveplayer): the player type only, which the app's render view binds to; nothing plays.
package com.netease.neliveplayer.sdk;

public interface NELivePlayer {
}
