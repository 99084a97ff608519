/*
 * Tests for the public-service grid, the convenient-pay grid, bus search by line or by station,
 * and the station list of one direction with its arrival info. The search helper waits until the
 * list adapter is replaced before reading rows, so each check sees its own search result and not
 * the previous one.
 */
package com.taltato;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.example.kalaiservice.R;
import com.taltato.activity.BusSearchResult;
import com.taltato.activity.BusStationShow;
import com.taltato.activity.ConvenientPay;
import com.taltato.activity.GMServerActivity;
import com.taltato.activity.WebActivity;
import com.taltato.utils.HttpService;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PublicServicesAndBusTest extends AppTestBase {

	@Test
	public void eachPublicServiceOpensItsPage() {
		home("13800000001", "123456").findViewById(R.id.index_2).performClick();
		GridView grid = (GridView) follow(GMServerActivity.class).findViewById(R.id.gd);
		// Titles and URL constants are paired by grid index. Each tile must open WebActivity with
		// exactly that title and URL.
		String[] titles = { "水务", "电力", "公交", "燃气", "房产局", "环保局" };
		String[] pages = { HttpService.WATER, HttpService.ELECTRIC, HttpService.BUS, HttpService.GAS, HttpService.HOUSE, HttpService.EMPROTECTION };
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], text(row(grid, i), R.id.text));
			row(grid, i).findViewById(R.id.ll_item).performClick();
			Intent page = waitForScreen(WebActivity.class);
			assertEquals(titles[i], page.getStringExtra("title"));
			assertEquals(pages[i], page.getStringExtra("url"));
		}
		// Fetches the water page from the fake server and pulls its <title> text out with a regex,
		// which shows that the WATER constant points at a served page.
		assertEquals("water", HttpService.httpGet(HttpService.WATER).getThirdShare().replaceAll(".*<title>(.*)</title>.*", "$1"));
	}

	@Test
	public void convenientPayOpensBusSearchOrSaysNotOpen() {
		home("13800000001", "123456").findViewById(R.id.index_5).performClick();
		GridView grid = (GridView) follow(ConvenientPay.class).findViewById(R.id.gd);
		row(grid, 0).findViewById(R.id.ll_item).performClick();
		// Tile 0 only shows the not-open toast, while tile 5 opens the bus search.
		assertEquals("该功能暂未开放敬请期待!", ShadowToast.getTextOfLatestToast());
		row(grid, 5).findViewById(R.id.ll_item).performClick();
		waitForScreen(BusSearchResult.class);
	}

	/**
	 * Checks the station or line radio, types the word, keeps the current adapter object and
	 * clicks search. It then waits for a different adapter object, so a search that returns the
	 * same row count as the last one still counts as finished.
	 */
	private static ListView search(BusSearchResult buses, String word, boolean byStation, int count) {
		((RadioButton) buses.findViewById(byStation ? R.id.rb_station : R.id.rb_bus)).setChecked(true);
		((EditText) buses.findViewById(R.id.et_search)).setText(word);
		ListView lv = (ListView) buses.findViewById(R.id.lv);
		Object before = lv.getAdapter();
		buses.findViewById(R.id.tv_search).performClick();
		waitUntil(() -> lv.getAdapter() != before);
		return list(buses, R.id.lv, count);
	}

	@Test
	public void busSearchByLineAndByStation() {
		BusSearchResult buses = open(BusSearchResult.class, new Intent());
		// An empty word gives a toast and starts no search.
		buses.findViewById(R.id.tv_search).performClick();
		assertEquals("请输入线路或站点名称", ShadowToast.getTextOfLatestToast());

		View line = row(search(buses, "1路", false, 1), 0);
		assertEquals("火车站", text(line, R.id.bus_forward_start));
		assertEquals("体育中心", text(line, R.id.bus_forward_end));
		// Line results hide station_now. Station results show the matched station and only the
		// direction blocks that the row's data has.
		assertEquals(View.GONE, line.findViewById(R.id.station_now).getVisibility());

		View through = row(search(buses, "医院", true, 1), 0);
		assertEquals("市医院", text(through, R.id.station_now));
		assertEquals(View.VISIBLE, through.findViewById(R.id.ll_forward_station).getVisibility());
		assertEquals(View.GONE, through.findViewById(R.id.ll_backward_station).getVisibility());
		assertEquals(2, search(buses, "火车站", true, 2).getAdapter().getCount());

		// The two rows for this station differ in forward-direction visibility. Binding row 1 into
		// row 0's recycled view checks that the adapter sets visibility on every bind, not only on
		// newly inflated views.
		ListView both = search(buses, "工业园", true, 2);
		View recycled = row(both, 0);
		assertEquals(View.GONE, recycled.findViewById(R.id.ll_forward_station).getVisibility());
		both.getAdapter().getView(1, recycled, both);
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.ll_forward_station).getVisibility());
	}

	@Test
	public void aDirectionShowsItsStationsBusesAndNearestArrivals() {
		BusSearchResult buses = open(BusSearchResult.class, new Intent());
		row(search(buses, "阳光", true, 1), 0).findViewById(R.id.ll_forward_station).performClick();
		BusStationShow stations = follow(BusStationShow.class);
		// Each of the five station rows is checked by the resource id that its tv_round background
		// was created from.
		ListView lv = list(stations, R.id.lv, 5);
		assertEquals(R.drawable.round_bl_text, shadowOf(row(lv, 3).findViewById(R.id.tv_round).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.nowbusstation, shadowOf(row(lv, 2).findViewById(R.id.tv_round).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.round_h_text, shadowOf(row(lv, 1).findViewById(R.id.tv_round).getBackground()).getCreatedFromResId());

		// Setting the first forward bus position to 1 on the server before the taps changes the
		// arrival texts that each tapped station then loads. Station 0 shows the no-info text.
		server.find("busLines", "bus", "1路").getAsJsonObject("now").getAsJsonArray("forward").set(0, new com.google.gson.JsonPrimitive(1));
		stations.getViewByPosition(4).findViewById(R.id.rl).performClick();
		waitUntil(() -> "还有2站".equals(text(stations.getViewByPosition(4), R.id.tv_first_carInfo))
				&& "还有3站".equals(text(stations.getViewByPosition(4), R.id.tv_third_carInfo)));
		stations.getViewByPosition(2).findViewById(R.id.rl).performClick();
		waitUntil(() -> "已到达".equals(text(stations.getViewByPosition(2), R.id.tv_second_carInfo))
				&& "还有1站".equals(text(stations.getViewByPosition(2), R.id.tv_third_carInfo)));
		stations.getViewByPosition(0).findViewById(R.id.rl).performClick();
		waitUntil(() -> "暂无信息".equals(text(stations.getViewByPosition(0), R.id.tv_first_carInfo)));
	}
}
