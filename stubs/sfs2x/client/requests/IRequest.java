// Stand-in for the SmartFox 2X client API: what every request has in common; SmartFox.send takes it.
package sfs2x.client.requests;

public interface IRequest {
}
