// Stand-in for Google Play services' Api: the token of an API (Games.API, Plus.API) that
// GoogleApiClient.Builder.addApi takes. It carries nothing; the stand-in client connects to no API.
package com.google.android.gms.common.api;

public final class Api {
}
