// Declares android.os.Bundle as a parcelable for Debian's aidl, which ships no framework.aidl, so
// that stubs/com/android/vending/billing/IInAppBillingService.aidl can import it. Generates no code.
package android.os;

parcelable Bundle;
