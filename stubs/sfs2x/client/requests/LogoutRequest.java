// Stand-in for the SmartFox 2X client API: logs the user out of the zone.
package sfs2x.client.requests;

public class LogoutRequest implements IRequest {
}
