/*
 * Writes rows through the inventory, invitation, tournament and skin-pack DAOs on the application
 * context and reads them back. Each test covers one DAO: which keys a lookup or update matches,
 * what comes back for a missing row, and, for skin packs, that a second add for the same id is
 * refused while an update changes the revision.
 */
package com.dorretix.plugin.dao;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.dorretix.plugin.dto.Inventory;
import com.dorretix.plugin.dto.Tourney;

/** inventory, invitation, tourney and skinpacks tables through their DAOs. */
@RunWith(RobolectricTestRunner.class)
public class StoreDAOsTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * Every item is for game 3 and inventory id 4; only the user and the value vary.
	 */
	private static Inventory item(int userId, int value) {
		Inventory inventory = new Inventory();
		inventory.setUserId(userId);
		inventory.setGameId(3);
		inventory.setInventoryId(4);
		inventory.setValue(value);
		return inventory;
	}

	@Test
	public void inventoryIsAddedUpdatedAndListedWithUserNames() throws Exception {
		InventoryDAO dao = new InventoryDAO(context);
		new ContactsDAO(context).addUserToUserTable(11, "Ann", "", "", "", 1, 0, "");
		assertTrue(dao.addInventory(item(11, 10)) > 0);
		assertTrue(dao.addInventory(item(12, 2)) > 0);
		assertTrue(dao.checkInventoryExists(11, 3, 4));
		assertFalse(dao.checkInventoryExists(11, 3, 5));

		// The update is matched on user, game and inventory id, so only user 11's value changes.
		dao.updateUserInventory(item(11, 25));
		assertEquals(25, dao.getUserInventory(11, 3, 4).getValue());
		assertEquals(2, dao.getUserInventory(12, 3, 4).getValue());
		assertNull(dao.getUserInventory(13, 3, 4));

		List<Inventory> holders = dao.getInventoryDataByInventoryId(3, 4);
		assertEquals(2, holders.size());
		// The user name comes from the user table; user 12 has no row there, so the name is an
		// empty string.
		assertEquals("Ann", holders.get(0).toJsonObject().getString("userName"));
		assertEquals("", holders.get(1).toJsonObject().getString("userName"));
	}

	@Test
	public void invitationIsFoundByTypeAndAccount() {
		InvitationDAO dao = new InvitationDAO(context);
		assertTrue(dao.addInvitation(1, "ann@example.com") > 0);
		assertTrue(dao.checkInvitationExists(1, "ann@example.com"));
		assertFalse(dao.checkInvitationExists(2, "ann@example.com"));
		assertFalse(dao.checkInvitationExists(1, "bob@example.com"));
	}

	@Test
	public void tournamentIsAddedAndReadBack() {
		TournamentDAO dao = new TournamentDAO(context);
		// The add returns the tourney id, 900.
		assertEquals(900, dao.addTournamentToTourneyTable(900L, "Cup", 11, "2024-05-01 18:00:00", 1, 4, 12, 1, 1));
		dao.addTournamentToTourneyTable(901L, "Open", 12, "2024-05-02 18:00:00", 0, 2, 0, 0, 0);

		Tourney cup = dao.getTournamentDetails(900L);
		assertEquals("Cup", cup.getTourneyName());
		assertEquals(11, cup.getCreator());
		assertEquals("2024-05-01 18:00:00", cup.getStartTime());
		assertEquals(4, cup.getTeamSize());
		assertTrue(cup.isJoined());
		assertFalse(dao.getTournamentDetails(901L).isJoined());
		assertEquals(2, dao.getTournamentList().size());
		// An unknown tourney id gives null.
		assertNull(dao.getTournamentDetails(999L));
	}

	@Test
	public void skinPackRevisionIsUpdatedNotAddedTwice() {
		SkinPackDAO dao = new SkinPackDAO(context);
		assertEquals(7, dao.addSkinPack(7, 1));
		// Adding an id that already exists returns -1 and keeps revision 1; only updateSkinPacks
		// changes it.
		assertEquals(-1, dao.addSkinPack(7, 2));
		assertEquals(1, dao.getRevisionNo(7));

		dao.updateSkinPacks(7, 3);
		assertEquals(3, dao.getSkinPack(7).getRevNo());
		// An unknown pack has revision 0 and no SkinPack object.
		assertEquals(0, dao.getRevisionNo(8));
		assertNull(dao.getSkinPack(8));
	}
}
