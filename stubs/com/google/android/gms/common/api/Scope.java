// Stand-in for Google Play services' Scope: the token of an OAuth scope (Games.SCOPE_GAMES,
// Plus.SCOPE_PLUS_LOGIN) that GoogleApiClient.Builder.addScope takes. It carries nothing.
package com.google.android.gms.common.api;

public final class Scope {
}
