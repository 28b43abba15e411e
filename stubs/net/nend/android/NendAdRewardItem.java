// Stand-in for the nend SDK (net.nend.android): the reward of a watched rewarded video.
package net.nend.android;

public class NendAdRewardItem {
}
