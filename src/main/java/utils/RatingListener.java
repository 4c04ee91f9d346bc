package utils;

/**
 * Implemented by whoever shows RateHelper.showRateDialog, to act on the choice.
 */
public interface RatingListener {
    /** The stars chosen, 1 to 5 (0 with none), or -1 when the user chose to exit. */
    void onRatingSelected(int storeRating);
}
