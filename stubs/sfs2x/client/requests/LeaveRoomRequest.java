// Stand-in for the SmartFox 2X client API: leaves the last joined Room.
package sfs2x.client.requests;

public class LeaveRoomRequest implements IRequest {
}
