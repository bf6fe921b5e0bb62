/*
 * Checks that clientState and virusInfo survive a Parcel round trip by comparing their toString
 * output before and after, so only the fields that toString prints are covered.
 */
package com.drarivik.policemanageconsole.bean;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeanParcelTest {

	/** Writes the bean as an Intent extra does and reads it back. */
	static Parcelable copy(Parcelable bean) {
		Parcel p = Parcel.obtain();
		try {
			p.writeParcelable(bean, 0);
			// Rewinds before reading; otherwise readParcelable would start after the data just
			// written.
			p.setDataPosition(0);
			return p.readParcelable(BeanParcelTest.class.getClassLoader());
		} finally {
			// Parcels come from a pool and are returned to it by recycle, even when reading
			// throws.
			p.recycle();
		}
	}

	@Test
	public void beansComeBackFromAParcel() {
		clientState cs = new clientState();
		cs.setArpState("1");
		cs.setHostIP("10.0.0.5");
		cs.setListenPort("2015");
		assertEquals(cs.toString(), copy(cs).toString());

		virusInfo vi = new virusInfo(null, null, null, "0", "com.bad.app", "1700000000000", "0", "Trojan.Test", "1");
		assertEquals(vi.toString(), copy(vi).toString());
	}
}
