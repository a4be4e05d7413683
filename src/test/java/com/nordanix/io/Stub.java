package com.nordanix.io;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/** Test helper: a fresh deviceID per test, waiting for Volley's replies, and the stub server's store. */
final class Stub {

    static final Path DATA = Path.of(System.getProperty("stub.data", "target/stub"));

    /** Gives the device a new ANDROID_ID, so that each test has its own record in the stub. */
    static String newDevice() {
        String deviceID = "device" + System.nanoTime();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, deviceID);
        return deviceID;
    }

    /** Runs the main looper, where Volley delivers replies, until done holds (at most 30 s). */
    static boolean await(BooleanSupplier done) throws InterruptedException {
        return await(done, 30000);
    }

    static boolean await(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** What the stub server keeps for this deviceID. */
    static Properties record(String deviceID) {
        Properties record = new Properties();
        Path file = DATA.resolve("store").resolve(deviceID + ".properties");
        if (Files.exists(file)) {
            try (InputStream in = Files.newInputStream(file)) {
                record.load(in);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
        return record;
    }
}
