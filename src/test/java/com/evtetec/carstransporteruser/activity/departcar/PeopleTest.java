/*
 * Robolectric tests for the sender and receiver contact screens, run against a stub backend that
 * setUp resets and with a user logged in first. Each test seeds data, either contacts posted for
 * that user or content providers registered under the contacts authority and "icc". It opens
 * screens with intents like the app's own and waits with Idle.until. It then checks result
 * intents, shown texts and the backend's "contact" rows. PhoneBook serves a list of contact ids
 * and then each contact's data rows by contact id, while SimCard answers every query with one row.
 */
package com.evtetec.carstransporteruser.activity.departcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtetec.carstransporteruser.Idle;
import com.evtetec.carstransporteruser.LatestToast;
import com.evtetec.carstransporteruser.LoggedIn;
import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.ServerCall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Backend;
import stubserver.StubServer;

/** The sender's and receiver's contacts, the phone book, the ID number. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

	/**
	 * The stub backend, kept so tests can count and read its "contact" rows directly.
	 */
	private Backend server;
	/**
	 * Id of the logged-in user, posted as the owner of every contact a test creates.
	 */
	private String uid;

	@Before
	public void setUp() {
		// reset clears rows left by earlier tests, so exact counts such as one remaining contact
		// hold per test.
		server = StubServer.start();
		server.reset();
		uid = LoggedIn.user("13800000001").getUid();
	}

	@Test
	public void aSenderIsPickedFromHistoryAndDeleted() throws Exception {
		// Two sender contacts are posted, the first with an empty company; the list later shows
		// the second-posted one, 赵六, as row 0.
		ServerCall.post("/v2_0/contacts/addusercontacts", "uid", uid, "type", "sender", "contactsName", "王五",
				"contactsMobile", "13900000005", "company", "");
		ServerCall.post("/v2_0/contacts/addusercontacts", "uid", uid, "type", "sender", "contactsName", "赵六",
				"contactsMobile", "13900000006", "company", "赵氏车行");
		StartPeopleActivity pick = openSender();
		ListView history = pick.findViewById(R.id.startcar_history_list);
		// Idle.until gives false if the two rows never appear, and assertTrue then fails the test.
		assertTrue(Idle.until(() -> history.getChildCount() == 2));
		// Tapping a row's front view picks that contact and puts its name, number and company into
		// the screen's result intent.
		history.getChildAt(0).findViewById(R.id.front).performClick();
		Intent picked = shadowOf(pick).getResultIntent();
		assertEquals("赵六", picked.getStringExtra("Name"));
		assertEquals("13900000006", picked.getStringExtra("phoneNumber"));
		assertEquals("赵氏车行", picked.getStringExtra("organization"));

		// A fresh sender screen is opened to delete, so the earlier pick's result does not mix in.
		StartPeopleActivity edit = openSender();
		ListView rows = edit.findViewById(R.id.startcar_history_list);
		assertTrue(Idle.until(() -> rows.getChildCount() == 2));
		// Row 1 is 王五, posted first; after its delete button, only 赵六 should remain on the server.
		rows.getChildAt(1).findViewById(R.id.example_row_b_action_1).performClick();
		assertTrue(Idle.until(() -> "删除成功!".equals(LatestToast.text())));
		assertEquals(1, server.rows("contact").size());
		assertEquals("赵六", server.rows("contact").get(0).s("contactsName"));
	}

	@Test
	public void thePhoneBookIsSortedByPinyinAndANumberIsChosen() throws Exception {
		// The same PhoneBook class is registered under both authorities; its query returns no rows
		// for "icc", so the SIM card is empty here.
		Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
		Robolectric.buildContentProvider(PhoneBook.class).create("icc");
		StartPeopleActivity sender = openSender();
		// The phone-book button starts the contact list, which the test builds from the started
		// intent itself.
		sender.findViewById(R.id.start_car_book).performClick();
		Intent toBook = shadowOf(sender).getNextStartedActivity();
		ContactActivity book = Robolectric.buildActivity(ContactActivity.class, toBook).setup().get();
		ListView list = book.findViewById(R.id.contact_list);
		// Contact 2 has no name row, so its number is shown as its name and sorts first. 阿明 then
		// comes before 王五 in pinyin order.
		assertTrue(Idle.until(() -> list.getChildCount() == 3));
		assertEquals("137-1234-5678", name(list, 0));
		assertEquals("阿明", name(list, 1));
		assertEquals("王五", name(list, 2));

		// 阿明 (contact 3) has two numbers, so the click opens MorePhone to choose one instead of
		// returning at once.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent toMore = shadowOf(book).getNextStartedActivity();
		MorePhone more = Robolectric.buildActivity(MorePhone.class, toMore).setup().get();
		ListView phones = more.findViewById(R.id.phone_list);
		assertTrue(Idle.until(() -> phones.getChildCount() == 2));
		// The first number, "+86 138-0000-0002", is expected to reach the sender screen as
		// 13800000002.
		phones.performItemClick(phones.getChildAt(0), 0, 0);
		// Results are handed back by hand, phone chooser to book and book to sender; the book
		// should finish once it has a number.
		shadowOf(book).receiveResult(toMore, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
		assertTrue(book.isFinishing());
		shadowOf(sender).receiveResult(toBook, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
		assertEquals("阿明", text(sender, R.id.start_car_people));
		assertEquals("13800000002", text(sender, R.id.start_car_mobile));
		// The company comes from contact 3's organization row.
		assertEquals("明记车行", text(sender, R.id.start_car_company));
	}

	@Test
	public void aSimCardContactIsReadFromTheCard() throws Exception {
		Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
		// With SimCard under "icc", the SIM row with id 1 is listed beside phone contact 1 instead
		// of merged with it, giving four names in pinyin order.
		Robolectric.buildContentProvider(SimCard.class).create("icc");
		ListView list = Robolectric.buildActivity(ContactActivity.class).setup().get().findViewById(R.id.contact_list);
		assertTrue(Idle.until(() -> list.getChildCount() == 4));
		assertEquals("137-1234-5678 阿明 李雷 王五", name(list, 0) + " " + name(list, 1) + " " + name(list, 2) + " " + name(list, 3));
	}

	@Test
	public void theReceiverNeedsAValidIdNumber() throws Exception {
		// The "Key" extra is "FirstPage", as when the sender screen is opened.
		ReceivedPeopleActivity receiver = Robolectric.buildActivity(ReceivedPeopleActivity.class,
				new Intent().putExtra("Key", "FirstPage")).setup().get();
		type(receiver, R.id.start_car_people, "李四");
		type(receiver, R.id.start_car_mobile, "13900000003");
		// The first click comes with no ID number typed, and the second with a number the screen
		// refuses; neither may post a contact.
		receiver.findViewById(R.id.action_go_wrapper).performClick();
		assertEquals("身份证号不能为空!", LatestToast.text());
		type(receiver, R.id.receive_card, "110105194912310021");
		receiver.findViewById(R.id.action_go_wrapper).performClick();
		assertEquals("身份证号输入不合法!", LatestToast.text());
		assertTrue(server.rows("contact").isEmpty());
	}

	/**
	 * Opens the sender screen with the logged-in user's phone as "Number" and "FirstPage" as
	 * "Key".
	 */
	private static StartPeopleActivity openSender() {
		return Robolectric.buildActivity(StartPeopleActivity.class,
				new Intent().putExtra("Name", "").putExtra("Number", "13800000001").putExtra("Key", "FirstPage"))
				.setup().get();
	}

	/**
	 * Reads the name view of the i-th child the list has laid out, so the rows must be on screen.
	 */
	private static String name(ListView list, int i) {
		return ((TextView) list.getChildAt(i).findViewById(R.id.contact_name)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A SIM card with one contact, whose row id is also a contact's id in the phone book. */
	public static class SimCard extends PhoneBook {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(projection);
			c.newRow().add("_id", "1").add("name", "李雷").add("number", "13911112222");
			return c;
		}
	}

	/** The phone's contacts provider with three contacts, and an empty SIM card. */
	public static class PhoneBook extends ContentProvider {
		/**
		 * MIME item types of the name, phone and organization data kinds, used as each data row's
		 * second value.
		 */
		private static final String NAME = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
				PHONE = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
				ORG = ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE;
		/**
		 * Rows of {contact id, kind, value}: contact 1 王五 with one number, contact 2 only a
		 * number, contact 3 阿明 with two numbers and a company.
		 */
		private static final String[][] DATA = { { "1", NAME, "王五" }, { "1", PHONE, "139 0000 0005" },
				{ "2", PHONE, "137-1234-5678" }, { "3", NAME, "阿明" }, { "3", PHONE, "+86 138-0000-0002" },
				{ "3", PHONE, "13900000009" }, { "3", ORG, "明记车行" } };

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The cursor takes the caller's columns, and addRow fills them by position, so each
			// row's length must equal the projection's length.
			MatrixCursor c = new MatrixCursor(projection);
			// Any query to the "icc" authority gets no rows, which makes an empty SIM card.
			if (uri.getAuthority().equals("icc")) {
				return c;
			}
			// The contacts list gives ids 1 to 3 as one-column rows.
			if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
				for (String id : new String[] { "1", "2", "3" })
					c.addRow(new Object[] { id });
				return c;
			}
			// Data rows match only a selection written exactly "contact_id=<id>"; for
			// "contact_id=3" the four rows of 阿明 are returned.
			for (String[] row : DATA)
				if (selection.equals("contact_id=" + row[0]))
					c.addRow(row);
			return c;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Writes store nothing: insert gives no uri, and delete and update report zero rows.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
