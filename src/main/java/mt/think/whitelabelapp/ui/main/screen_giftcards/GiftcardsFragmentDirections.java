/*
 * Provides the navigation actions out of the gift cards screen: an argument-free one to the
 * profile screen, and one to the gift card details bottom sheet that carries a gift card model.
 * The second action stores the model under the key "giftcard", the key
 * GiftcardDetailsBottomSheetArgs.fromBundle reads on the receiving side, and turns it into a
 * Bundle only when getArguments is called.
 */
package mt.think.whitelabelapp.ui.main.screen_giftcards;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import java.io.Serializable;
import java.util.HashMap;

import mt.think.loyalebasicapp.repository.models.api_models.ApiGiftCardsLinkedResponseDataModel;
import mt.think.whitelabelapp.R;

public class GiftcardsFragmentDirections {
    private GiftcardsFragmentDirections() {
    }

    @NonNull
    public static NavDirections actionGiftcardsFragmentToProfileFragment() {
        return new ActionOnlyNavDirections(R.id.action_giftcardsFragment_to_profileFragment);
    }

    @NonNull
    public static GiftcardsFragmentDirections.ActionGiftcardsFragmentToGiftcardDetailsBottomSheet
    actionGiftcardsFragmentToGiftcardDetailsBottomSheet(@NonNull ApiGiftCardsLinkedResponseDataModel giftcard) {
        // Null is rejected by the constructor with IllegalArgumentException rather than deferred
        // until navigation.
        return new ActionGiftcardsFragmentToGiftcardDetailsBottomSheet(giftcard);
    }

    public static class ActionGiftcardsFragmentToGiftcardDetailsBottomSheet implements NavDirections {

        /**
         * Raw map from argument name to value, holding only "giftcard"; it stays mutable through
         * setGiftcard.
         */
        private final HashMap arguments;

        @SuppressWarnings("unchecked")
        private ActionGiftcardsFragmentToGiftcardDetailsBottomSheet(@NonNull ApiGiftCardsLinkedResponseDataModel giftcard) {
            this.arguments = new HashMap();
            if (giftcard == null) {
                throw new IllegalArgumentException("Argument \"giftcard\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("giftcard", giftcard);
            }
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public GiftcardsFragmentDirections.ActionGiftcardsFragmentToGiftcardDetailsBottomSheet setGiftcard(@NonNull ApiGiftCardsLinkedResponseDataModel giftcard) {
            if (giftcard == null) {
                throw new IllegalArgumentException("Argument \"giftcard\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("giftcard", giftcard);
                return this;
            }
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            if (this.arguments.containsKey("giftcard")) {
                ApiGiftCardsLinkedResponseDataModel giftcard = (ApiGiftCardsLinkedResponseDataModel)this.arguments.get("giftcard");
                // Parcelable wins over Serializable; if the model class implements neither, an
                // UnsupportedOperationException is thrown here, at navigation time, rather than
                // when the action is created.
                if (Parcelable.class.isAssignableFrom(ApiGiftCardsLinkedResponseDataModel.class) || giftcard == null) {
                    bundle.putParcelable("giftcard", (Parcelable)Parcelable.class.cast(giftcard));
                    return bundle;
                }

                if (Serializable.class.isAssignableFrom(ApiGiftCardsLinkedResponseDataModel.class)) {
                    bundle.putSerializable("giftcard", (Serializable)Serializable.class.cast(giftcard));
                    return bundle;
                }

                throw new UnsupportedOperationException(ApiGiftCardsLinkedResponseDataModel.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }

            // Reached only when the map lacks the key, which cannot happen through the constructor
            // or setter, since both store a non-null value.
            return bundle;
        }

        public int getActionId() {
            return R.id.action_giftcardsFragment_to_giftcardDetailsBottomSheet;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public ApiGiftCardsLinkedResponseDataModel getGiftcard() {
            return (ApiGiftCardsLinkedResponseDataModel)this.arguments.get("giftcard");
        }

        @SuppressWarnings("unchecked")
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && this.getClass() == object.getClass()) {
                GiftcardsFragmentDirections.ActionGiftcardsFragmentToGiftcardDetailsBottomSheet action = (GiftcardsFragmentDirections.ActionGiftcardsFragmentToGiftcardDetailsBottomSheet)object;
                if (this.arguments.containsKey("giftcard") != action.arguments.containsKey("giftcard")) {
                    return false;
                } else if (this.getGiftcard() != null ? !this.getGiftcard().equals(action.getGiftcard()) : action.getGiftcard() != null) {
                    return false;
                } else {
                    return this.getActionId() == action.getActionId();
                }
            } else {
                return false;
            }
        }

        @SuppressWarnings("unchecked")
        public int hashCode() {
            byte seed = 1;
            // Seed 1 times 31 plus the model's hash, then folded with the action id: with a null
            // model the result is 31 * 31 + actionId = 961 + actionId.
            int result = 31 * seed + (this.getGiftcard() != null ? this.getGiftcard().hashCode() : 0);
            result = 31 * result + this.getActionId();
            return result;
        }

        @SuppressWarnings("unchecked")
        public String toString() {
            return "ActionGiftcardsFragmentToGiftcardDetailsBottomSheet(actionId=" + this.getActionId() + "){giftcard=" + this.getGiftcard() + "}";
        }
    }
}
