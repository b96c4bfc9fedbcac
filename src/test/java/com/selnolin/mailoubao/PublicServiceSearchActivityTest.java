/*
 * Starts the public-service search screen and checks that its layout, with the search text view,
 * was set.
 */
package com.selnolin.mailoubao;

import com.selnolin.mailoubao.ui.activity.PublicServiceSearchActivity;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;

public class PublicServiceSearchActivityTest extends AppTestBase {
	@Test
	public void opensItsLayout() {
		PublicServiceSearchActivity activity = start(PublicServiceSearchActivity.class);
		assertNotNull(activity.findViewById(R.id.de_pub_search_text));
	}
}
