/*
 * Checks that PluginConfig places the plug-in jar and dex, named pi.jar and pi.dex, directly in
 * the application's files directory, using Robolectric's application context.
 */
package com.sk.download;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginConfigTest {

	@Test
	public void pluginFilesLiveInTheFilesDirectory() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(new File(context.getFilesDir(), "pi.jar"), PluginConfig.getJarFile(context));
		assertEquals(new File(context.getFilesDir(), "pi.dex"), PluginConfig.getDexFile(context));
	}
}
