/*
 * Tests the address book of a signed-in account: listing, adding through the region wheels,
 * editing, deleting, and a choice screen whose list failed to load. The book is kept in an
 * ActivityController so the test can call pause().resume() and then wait for the reloaded rows.
 * The add and edit screens are built from the intent the book started. pick turns the wheels by
 * the name shown in each entry. Results are checked in server.store's addresses list as well as on
 * screen.
 */
package com.quavaTra.activity;

import static com.quavaTra.fragment.CartTest.signIn;
import static com.quavaTra.fragment.CartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavaTra.AppTest;
import com.quavaTra.R;
import com.quavaTra.fragment.CartTest;
import com.quavaTra.view.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.Store;

/** The address book: list, add with the region wheels, edit, delete. */
public class CartAddressTest extends AppTest {

	@Test
	public void addressBookAddsEditsAndDeletes() throws Exception {
		signIn();
		// The controller is kept so that pause().resume() can make the book reload after each
		// change.
		ActivityController<ManageAddressListActivity> controller = Robolectric.buildActivity(ManageAddressListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ManageAddressListActivity.class)).setup();
		final ManageAddressListActivity book = controller.get();
		final ListView list = (ListView) book.findViewById(R.id.AddressList_ListView);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).contains("张三");
			}
		});

		// A new address: the place starts from where the phone is (by its IP: Jiangsu), the wheels pick another.
		book.findViewById(R.id.AddressList_add).performClick();
		// The add screen is built from the intent the book started, so it gets whatever extras the
		// book set.
		final AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, shadowOf(book).getNextStartedActivity()).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The wheels are opened only after the place field shows the IP-derived default.
				return text(add, R.id.addAddress_place).startsWith("江苏省");
			}
		});
		add.findViewById(R.id.addAddress_place).performClick();
		// The province goes first because pick throws if the name is missing, and 宁波市 is only
		// there once the city wheel holds Zhejiang's cities.
		pick((WheelView) add.findViewById(R.id.addressFooter_province), "浙江省");
		pick((WheelView) add.findViewById(R.id.addressFooter_city), "宁波市");
		// The district wheel is left as it is, and that yields 海曙区.
		add.findViewById(R.id.addressFooter_touchLayout).performClick();
		assertEquals("浙江省宁波市海曙区", text(add, R.id.addAddress_place));
		((TextView) add.findViewById(R.id.addAddress_name)).setText("王五");
		((TextView) add.findViewById(R.id.addAddress_mobile)).setText("13912345678");
		((TextView) add.findViewById(R.id.addAddress_detailPlace)).setText("中山东路200号");
		// An ID number of the right form whose check digit is wrong: the server refuses it.
		((TextView) add.findViewById(R.id.addAddress_card)).setText("330106199001011231");
		// The first save carries the ID number whose check digit is wrong, so the server refuses
		// it with a toast.
		add.findViewById(R.id.addAddress_save).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "身份证号码有误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		((TextView) add.findViewById(R.id.addAddress_card)).setText("");
		add.findViewById(R.id.addAddress_save).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return add.isFinishing();
			}
		});
		// The store keeps region codes, not names, so the codes are what get checked.
		JsonObject added = Store.find(server.store.list("addresses"), "name", "王五");
		assertEquals("1102", added.get("city").getAsString());
		assertEquals("110201", added.get("district").getAsString());

		// Edited from the list.
		controller.pause().resume();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).contains("王五");
			}
		});
		int at = CartTest.position(list, "王五");
		// Tapping the row opens the edit screen with the saved place already filled in.
		list.performItemClick(list.getAdapter().getView(at, null, list), at, 0);
		final AddAddressActivity edit = Robolectric.buildActivity(AddAddressActivity.class, shadowOf(book).getNextStartedActivity()).setup().get();
		assertEquals("浙江省宁波市海曙区", text(edit, R.id.addAddress_place));
		((TextView) edit.findViewById(R.id.addAddress_detailPlace)).setText("中山东路300号");
		edit.findViewById(R.id.addAddress_save).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return edit.isFinishing();
			}
		});
		// This reads the object found before the edit, so the server must change that same stored
		// object in place.
		assertEquals("中山东路300号", added.get("detail").getAsString());

		// Swiped away; one that is gone already is refused and the list stays.
		controller.pause().resume();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).contains("中山东路300号");
			}
		});
		// 张三's address is removed from the store first, so that deleting 张三 in the list is
		// refused.
		server.store.list("addresses").remove(Store.find(server.store.list("addresses"), "addressId", "1"));
		CartTest.clickText(CartTest.row(list, "张三"), "删除");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "收货地址不存在".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// A refused delete leaves the list showing and does not replace it with the error layout.
		assertEquals(View.GONE, book.findViewById(R.id.addressErr_loadLayout).getVisibility());
		CartTest.clickText(CartTest.row(list, "王五"), "删除");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !rows(list).contains("王五");
			}
		});
		assertNull(Store.find(server.store.list("addresses"), "name", "王五"));
	}

	@Test
	public void leavingTheAddressChoiceWhoseListFailedReturnsNoAddress() throws Exception {
		signIn();
		// The server is stopped before the choice screen loads, so its list fails and the error
		// layout appears.
		server.stop();
		final AddressListActivity choice = Robolectric.buildActivity(AddressListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AddressListActivity.class).putExtra("addressId", "1")).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return choice.findViewById(R.id.addressErr_loadLayout).getVisibility() == View.VISIBLE;
			}
		});
		choice.findViewById(R.id.AddressList_back).performClick();
		assertTrue(choice.isFinishing());
		// Leaving from the error state returns result code 2 and no addressInfo extra.
		assertEquals(2, shadowOf(choice).getResultCode());
		assertNull(shadowOf(choice).getResultIntent().getSerializableExtra("addressInfo"));
	}

	/** Turns the wheel to the entry with the name. */
	static void pick(WheelView wheel, String name) {
		// Each entry is rendered into a throwaway LinearLayout parent and its texts are collected.
		// The first entry whose text contains the name becomes current, so 宁波 would also match
		// 宁波市. If no entry matches, AssertionError is thrown.
		for (int i = 0; i < wheel.getViewAdapter().getItemsCount(); i++) {
			StringBuilder out = new StringBuilder();
			texts(wheel.getViewAdapter().getItem(i, null, new android.widget.LinearLayout(wheel.getContext())), out);
			if (out.toString().contains(name)) {
				wheel.setCurrentItem(i);
				return;
			}
		}
		throw new AssertionError("no " + name);
	}
}
