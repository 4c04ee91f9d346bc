package utils;

/** The vault home's categories: images, videos, audio, files, notes and rating. */
public enum ItemGroup {
    /**
     * AppUtils.getMainItems pairs each constant with one home category's title and icon.
     */
    INFO_GROUP_01,
    INFO_GROUP_02,
    INFO_GROUP_03,
    INFO_GROUP_05,
    INFO_GROUP_07,
    INFO_GROUP_09
}
