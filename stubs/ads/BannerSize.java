// Stand-in for the ad network's banner sizes: no ad network is part of this build.
package ads;

public enum BannerSize {
    Medium,
    Big
}
