/*
 * Carries the one required argument of the gift card details bottom sheet, a gift card model
 * stored under the key "giftcard". fromBundle reads and validates it from a navigation Bundle,
 * toBundle writes it back as Parcelable or Serializable depending on which interface the model
 * class implements, and Builder creates or modifies an instance. Each instance and each Builder
 * keeps its own map, so editing a Builder after build() does not change the built object.
 */
package mt.think.whitelabelapp.ui.main.screen_giftcards;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.io.Serializable;
import java.util.HashMap;

import mt.think.loyalebasicapp.repository.models.api_models.ApiGiftCardsLinkedResponseDataModel;

public class GiftcardDetailsBottomSheetArgs implements NavArgs {
    /**
     * Raw map from argument name to value; only the "giftcard" key is ever used.
     */
    private final HashMap arguments = new HashMap();

    private GiftcardDetailsBottomSheetArgs() {
    }

    @SuppressWarnings("unchecked")
    private GiftcardDetailsBottomSheetArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static GiftcardDetailsBottomSheetArgs fromBundle(@NonNull Bundle bundle) {
        GiftcardDetailsBottomSheetArgs args = new GiftcardDetailsBottomSheetArgs();
        // Sets the class loader so the Bundle can unparcel the app's model class.
        bundle.setClassLoader(GiftcardDetailsBottomSheetArgs.class.getClassLoader());
        if (bundle.containsKey("giftcard")) {
            // The interface check is made on the model class at run time, before the value is
            // read; if the class implements neither interface, reading fails with
            // UnsupportedOperationException.
            if (!Parcelable.class.isAssignableFrom(ApiGiftCardsLinkedResponseDataModel.class) && !Serializable.class.isAssignableFrom(ApiGiftCardsLinkedResponseDataModel.class)) {
                throw new UnsupportedOperationException(ApiGiftCardsLinkedResponseDataModel.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            } else {
                ApiGiftCardsLinkedResponseDataModel giftcard = (ApiGiftCardsLinkedResponseDataModel)bundle.get("giftcard");
                // A key that is present but holds null is rejected just like a missing key.
                if (giftcard == null) {
                    throw new IllegalArgumentException("Argument \"giftcard\" is marked as non-null but was passed a null value.");
                } else {
                    args.arguments.put("giftcard", giftcard);
                }
            }
        } else {
            throw new IllegalArgumentException("Required argument \"giftcard\" is missing and does not have an android:defaultValue");
        }
        return args;
    }

    @NonNull
    public ApiGiftCardsLinkedResponseDataModel getGiftcard() {
        // Reads from the map without checks; every path that creates an instance puts a non-null
        // value under this key first.
        return (ApiGiftCardsLinkedResponseDataModel)this.arguments.get("giftcard");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (this.arguments.containsKey("giftcard")) {
            ApiGiftCardsLinkedResponseDataModel giftcard = (ApiGiftCardsLinkedResponseDataModel)this.arguments.get("giftcard");
            // Parcelable is tried first; a null value also takes this branch, since casting null
            // succeeds, and is stored as a null Parcelable.
            if (Parcelable.class.isAssignableFrom(ApiGiftCardsLinkedResponseDataModel.class) || giftcard == null) {
                bundle.putParcelable("giftcard", (Parcelable)Parcelable.class.cast(giftcard));
                return bundle;
            }

            // Reached only for a non-null value of a class that is Serializable but not
            // Parcelable.
            if (Serializable.class.isAssignableFrom(ApiGiftCardsLinkedResponseDataModel.class)) {
                bundle.putSerializable("giftcard", (Serializable)Serializable.class.cast(giftcard));
                return bundle;
            }

            throw new UnsupportedOperationException(ApiGiftCardsLinkedResponseDataModel.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }

        // Without the key the Bundle is returned empty.
        return bundle;
    }

    @SuppressWarnings("unchecked")
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object != null && this.getClass() == object.getClass()) {
            GiftcardDetailsBottomSheetArgs that = (GiftcardDetailsBottomSheetArgs)object;
            // Two instances differ if only one holds the key; otherwise they are compared by the
            // model's equals, with two nulls counting as equal.
            if (this.arguments.containsKey("giftcard") != that.arguments.containsKey("giftcard")) {
                return false;
            } else {
                return this.getGiftcard() != null ? this.getGiftcard().equals(that.getGiftcard()) : that.getGiftcard() == null;
            }
        } else {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    public int hashCode() {
        // Follows the usual 31-multiplier pattern starting at 1, so an absent gift card hashes to
        // 31.
        return 31 * 1 + (this.getGiftcard() != null ? this.getGiftcard().hashCode() : 0);
    }

    public String toString() {
        return "GiftcardDetailsBottomSheetArgs{giftcard=" + this.getGiftcard() + "}";
    }

    public static class Builder {

        private final HashMap arguments;

        @SuppressWarnings("unchecked")
        public Builder(@NonNull GiftcardDetailsBottomSheetArgs original) {
            // Copies only the map; the model object itself is shared with the original.
            this.arguments = new HashMap();
            this.arguments.putAll(original.arguments);
        }

        @SuppressWarnings("unchecked")
        public Builder(@NonNull ApiGiftCardsLinkedResponseDataModel giftcard) {
            this.arguments = new HashMap();
            if (giftcard == null) {
                throw new IllegalArgumentException("Argument \"giftcard\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("giftcard", giftcard);
            }
        }

        @NonNull
        public GiftcardDetailsBottomSheetArgs build() {
            // The private constructor copies the builder's map again, so later setGiftcard calls
            // on this Builder leave the returned instance unchanged.
            GiftcardDetailsBottomSheetArgs result = new GiftcardDetailsBottomSheetArgs(this.arguments);
            return result;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public GiftcardDetailsBottomSheetArgs.Builder setGiftcard(@NonNull ApiGiftCardsLinkedResponseDataModel giftcard) {
            if (giftcard == null) {
                throw new IllegalArgumentException("Argument \"giftcard\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("giftcard", giftcard);
                return this;
            }
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public ApiGiftCardsLinkedResponseDataModel getGiftcard() {
            return (ApiGiftCardsLinkedResponseDataModel)this.arguments.get("giftcard");
        }
    }
}
