/*
 * One long test drives the rating leaderboard. It covers the first request built from the stored
 * country, paging when the list is scrolled to its end, and switching country, league and level
 * tab. It ends with the no-data reason and the share text.
 */
package com.dorretix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

public class LeaderBoardTest extends PluginScreenTestBase {

	/**
	 * Builds a JSON array of rows from..to inclusive, with uId 100+i and rating 2000-i. For
	 * example, rows(1, 20) gives 20 rows: the first is P1 rated 1999, and the last has uId 120 and
	 * sNo 20.
	 */
	private static String rows(int from, int to) {
		StringBuilder json = new StringBuilder("[");
		for (int i = from; i <= to; i++)
			json.append(i > from ? "," : "").append("{sNo:").append(i).append(",uId:").append(100 + i)
					.append(",name:'P").append(i).append("',rating:").append(2000 - i).append(",rank:").append(i).append(",hands:50}");
		return json.append("]").toString();
	}

	/**
	 * Takes the row view from the adapter, so a list that has not been laid out can still be
	 * clicked. The id passed equals the position.
	 */
	private static void pick(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void leaderboardFiltersByCountryLeagueAndLevelScrollsForMoreShowsNoDataReasonAndShares() throws Exception {
		prefs().edit().putString("countryName", "India").putInt("countryId", 5).putString("countryFipsCode", "IN").commit();
		LeaderBoardActivity lb = show(LeaderBoardActivity.class, new Intent());
		JSONObject req = lastRequest("getRatingLBData");
		// The stored country id 5 fills country, league 0 means no league is picked, and the first
		// page has es false.
		assertEquals("{\"gameId\":7,\"country\":5,\"league\":0,\"level\":3,\"es\":false}", req.toString());
		// Leagues are searched by the stored FIPS code.
		assertEquals("IN", lastRequest("getSearchedLeagues").getString("ifpsCode"));

		respond("searchedCountries", "[{cId:5,cName:India,isoCode:IN,fipsCode:IN},{cId:9,cName:Kenya,isoCode:KE,fipsCode:KE}]");
		respond("ratingLBData", rows(1, 20));
		RecyclerView list = (RecyclerView) lb.findViewById(R.id.leader_board_data_list);
		assertEquals(20, list.getAdapter().getItemCount());
		View first = list.getLayoutManager().findViewByPosition(0);
		assertEquals("P1", ((TextView) first.findViewById(R.id.leader_board_name)).getText().toString());
		assertEquals("1999", ((TextView) first.findViewById(R.id.leader_board_rating)).getText().toString());
		assertEquals("India", ((TextView) lb.findViewById(R.id.country_name)).getText().toString());

		// Scrolling past the last row asks for the next page.
		list.scrollBy(0, 10000);
		idle();
		req = lastRequest("getRatingLBData");
		assertTrue(req.getBoolean("es"));
		// The next page starts after the last row held: uId 120 and sNo 20, as rows(1, 20) gives.
		assertEquals(120, req.getInt("lDUId"));
		assertEquals(20, req.getInt("lDSNo"));
		respond("ratingLBData", rows(21, 25));
		// The 5 new rows are appended to the 20 already held: 20 + 5 = 25.
		assertEquals(25, list.getAdapter().getItemCount());

		lb.findViewById(R.id.country_selection_layout).performClick();
		// Position 1 is Kenya, the second country of the reply.
		pick((ListView) lb.findViewById(R.id.country_list_view), 1);
		assertEquals("Kenya", ((TextView) lb.findViewById(R.id.country_name)).getText().toString());
		// A country change searches leagues with the new FIPS code and reloads the data with
		// country 9.
		assertEquals("KE", lastRequest("getSearchedLeagues").getString("ifpsCode"));
		assertEquals(9, lastRequest("getRatingLBData").getInt("country"));
		respond("leagues", "{leagues:[{cId:3,cName:Nairobi,fipsCode:KE,lid:40,lName:'Nairobi League'}]}");
		// Position 1 picks the reply's single league, so the list holds one entry ahead of the
		// reply's leagues.
		pick((ListView) lb.findViewById(R.id.league_list_view), 1);
		assertEquals("Nairobi League", ((TextView) lb.findViewById(R.id.league_name)).getText().toString());
		assertEquals(40, lastRequest("getRatingLBData").getInt("league"));
		lb.findViewById(R.id.tab_1).performClick();
		req = lastRequest("getRatingLBData");
		// Tab 1 asks for level 2 as a fresh first page, with es false.
		assertEquals(2, req.getInt("level"));
		assertFalse(req.getBoolean("es"));

		respond("noLBData", "{reason:'No rated players in this league yet'}");
		TextView noData = (TextView) lb.findViewById(R.id.no_lb_data);
		assertEquals(View.VISIBLE, noData.getVisibility());
		assertEquals("No rated players in this league yet", noData.getText().toString());
		// A no-data reply shows the server's reason and hides the list's refresh layout.
		assertEquals(View.GONE, lb.findViewById(R.id.swipe_refresh_layout).getVisibility());

		lb.findViewById(R.id.share_enable).performClick();
		Intent chooser = shadowOf(lb).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The share text, wrapped in a chooser, carries the current filters: userId 11, country 9,
		// league 40, level 2 and gameId 7.
		assertEquals("http://portal.example/ClubAdminPortal/mp-results-rating-leader-bord.html?userId=11&country=9&league=40&level=2&gameId=7",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
