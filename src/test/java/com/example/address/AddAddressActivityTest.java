package com.example.address;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;

import com.example.Backend;
import com.example.EmptyProvider;
import com.example.administrator.chelezai.R;
import com.example.bean.AddressBean;
import com.example.bean.PersonalAddressBean;
import com.example.global.MyApplication;
import com.example.utils.UserInfoHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import apphost.AppTestRunner;

@RunWith(AppTestRunner.class)
public class AddAddressActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
        // Every case here saves for user "1", so the count and the ids below are counted from that
        // user's addresses.
        Backend.login("1");
    }

    private static AddAddressActivity open(Intent intent) {
        return Robolectric.buildActivity(AddAddressActivity.class, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** xUtils drops a tap that follows another within 300 ms. */
    private static void tap(Activity activity, int id) {
        Backend.settle(300);
        activity.findViewById(id).performClick();
    }

    private static AddressBean.DataEntity area(int index) {
        return new Gson().fromJson(Backend.SERVER.garage.areas.get(index), AddressBean.DataEntity.class);
    }

    // the first address, its region picked; it becomes the default
    @Test
    public void addsFirstAddressAsDefault() {
        AddAddressActivity activity = open(new Intent().putExtra("state", "add").putExtra("is_one", true));
        // The area list has to be loaded into MyApplication before the region field opens the
        // picker.
        Backend.waitFor(() -> MyApplication.sAreaList != null);
        tap(activity, R.id.tv_area);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProvinceListActivity.class.getName(), picker.getComponent().getClassName());
        // Areas 0, 2 and 5 are handed back as the picked province, city and district.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("p_data", area(0)).putExtra("c_data", area(2)).putExtra("a_data", area(5)));
        type(activity, R.id.ed_name, "张三");
        type(activity, R.id.ed_phone, "13900000003");
        type(activity, R.id.ed_address, "中山大道1号");
        tap(activity, R.id.btn_commit);
        Backend.waitFor(activity::isFinishing);
        // User "1" already has addresses "1" and "2", so the first one added gets id "3".
        JsonObject saved = Backend.SERVER.garage.address("3");
        assertEquals("广东省 广州市 天河区", saved.get("area_info").getAsString());
        assertEquals("111", saved.get("county_id").getAsString());
        assertEquals("510620", saved.get("zipcode").getAsString());
        // With is_one set, the new address becomes the account's default on the server and in the
        // app's stored user info.
        assertEquals("3", Backend.SERVER.account.byId("1").get("address_id").getAsString());
        assertEquals("3", UserInfoHelper.getAddressId());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    // an empty name or a short phone number is refused before anything is sent
    @Test
    public void refusesMissingNameOrBadPhone() {
        // Without is_one, and with no name typed yet.
        AddAddressActivity activity = open(new Intent().putExtra("state", "add"));
        type(activity, R.id.ed_phone, "13900000003");
        tap(activity, R.id.btn_commit);
        assertEquals("请输入收货人名称", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.ed_name, "张三");
        // Ten digits, one short of a mobile number.
        type(activity, R.id.ed_phone, "1390000000");
        tap(activity, R.id.btn_commit);
        assertEquals("手机号不合法，请重新输入", ShadowToast.getTextOfLatestToast());
        Backend.settle(300);
        // Still the two addresses user "1" started with, so neither refused form was sent.
        assertEquals(2, Backend.SERVER.garage.addresses("1").size());
    }

    // edit an address, the contact taken from the phone's contacts
    @Test
    public void editsWithPickedContact() {
        // Only this test needs contacts, so the provider is registered here, under the contacts
        // authority.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContactsProvider());
        PersonalAddressBean.DataEntity data = new Gson().fromJson(Backend.SERVER.garage.address("2"), PersonalAddressBean.DataEntity.class);
        AddAddressActivity activity = open(new Intent().putExtra("state", "edit").putExtra("is_one", true).putExtra("data", data));
        tap(activity, R.id.lly_contast);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        tap(activity, R.id.btn_commit);
        Backend.waitFor(activity::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JsonObject saved = Backend.SERVER.garage.address("2");
        // Name and number come from the picked contact. The dashes in "138-0000-0009" are gone
        // from the saved number.
        assertEquals("李四", saved.get("true_name").getAsString());
        assertEquals("13800000009", saved.get("mob_phone").getAsString());
        // No region was picked in this test, so this checks the region carried over with the
        // edited address.
        assertEquals("浙江省 杭州市 西湖区", saved.get("area_info").getAsString());
    }

    /** The phone's contacts: one person, 李四, whose number is written with dashes. */
    private static class ContactsProvider extends EmptyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has three columns: the contact id, the display name and the phone number.
            MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            contact.addRow(new Object[]{"7", "李四", "138-0000-0009"});
            return contact;
        }
    }
}
