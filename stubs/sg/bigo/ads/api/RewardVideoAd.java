package sg.bigo.ads.api;

/** Stand-in for Bigo Ads' rewarded video: see Ad; the user is rewarded before it closes. */
public class RewardVideoAd extends Ad {

    RewardVideoAd(String slotId, double price) {
        super(slotId, price);
    }

    public void setAdInteractionListener(RewardAdInteractionListener listener) {
        super.setAdInteractionListener(listener);
    }

    @Override
    void onShown() {
        ((RewardAdInteractionListener) listener).onAdRewarded();
    }
}
