/*
 * Boots the Warrior MIDlet in a headless emulator on a 240x320 screen before each test. Each test
 * then sends simulated key presses and polls GameCanvas and SplashScreen fields until the expected
 * state appears. The tests cover the title waiting for a soft key, the logo with music on, music
 * on with no player, and music off. They also cover both exit dialogs closing, reopening and
 * quitting.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class WarriorTest
{
  MIDlet midlet;
  GameCanvas canvas;

  @Before
  public void startMIDlet() throws Exception
  {
    // Loading the MIDlet with the system class loader makes its classes the same ones this test
    // references, which the cast to GameCanvas below needs.
    Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320", "Warrior"});
    waitUntil(() -> MIDletBridge.getCurrentMIDlet() instanceof Warrior
        && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof GameCanvas);
    this.midlet = MIDletBridge.getCurrentMIDlet();
    this.canvas = (GameCanvas) Display.getDisplay(this.midlet).getCurrent();
  }

  static void waitUntil(BooleanSupplier condition) throws InterruptedException
  {
    // Polls up to 400 times at 50 ms, about 20 seconds, then asserts once more, so a timeout fails
    // the test.
    for (int i = 0; i < 400 && !condition.getAsBoolean(); i++)
    {
      Thread.sleep(50);
    }
    assertTrue(condition.getAsBoolean());
  }

  void press(int keyCode)
  {
    // Goes through the emulator's display access, so the key arrives as a device key press on the
    // current canvas.
    MIDletBridge.getMIDletAccess(this.midlet).getDisplayAccess().keyPressed(keyCode);
  }

  void waitFrames(int frames) throws InterruptedException
  {
    // The target is fixed before waiting; for example, stateTick 12 with frames 5 waits until
    // stateTick reaches 17.
    int tick = this.canvas.stateTick + frames;
    waitUntil(() -> this.canvas.stateTick >= tick);
  }

  void passLogo() throws InterruptedException
  {
    // Choosing music off skips the tune and lets the logo run on to gameState 1.
    press(-7);
    waitUntil(() -> this.canvas.gameState == 1);
  }

  void waitForEnd() throws InterruptedException
  {
    // The wait ends once the emulator replaces the current MIDlet, which it does when Warrior
    // exits.
    waitUntil(() -> MIDletBridge.getCurrentMIDlet() != this.midlet);
  }

  @Test
  public void startsOnTitleThatWaitsForSoftKey() throws Exception
  {
    assertEquals(240, this.canvas.getWidth());
    assertEquals(320, this.canvas.getHeight());
    assertNotNull(this.canvas.splash.titleImage);
    assertNotNull(this.canvas.splash.sprites[1]);
    waitFrames(5);
    // A key that is not a soft key must leave the title untouched, with the timer still at 0.
    press(53);
    waitFrames(5);
    assertEquals(0, this.canvas.gameState);
    assertEquals(0, this.canvas.splash.timer);
    assertTrue(this.canvas.splash.titleActive);
  }

  @Test
  public void musicOnPlaysDuringLogoAndStartsState2() throws Exception
  {
    // The left soft key picks music on, so a Player must be created and started.
    press(-6);
    waitUntil(() -> this.canvas.splash.player != null && this.canvas.splash.player.getState() == Player.STARTED);
    Player player = this.canvas.splash.player;
    assertEquals(1, this.canvas.musicSetting);
    // The tune's position advances only where a sound line could be opened.
    waitUntil(() -> player.getMediaTime() > 0);
    waitUntil(() -> this.canvas.gameState == 1);
    assertEquals(2, this.canvas.state);
    // After the logo, the menu images and the player reference are released and the player is
    // closed.
    assertNull(this.canvas.splash.menuImages);
    assertNull(this.canvas.splash.player);
    assertEquals(Player.CLOSED, player.getState());
  }

  @Test
  public void musicOnWithoutTuneStillRunsLogo() throws Exception
  {
    ByteArrayOutputStream errors = new ByteArrayOutputStream();
    PrintStream err = System.err;
    // The emulator prints an exception thrown by paint to System.err and goes on.
    System.setErr(new PrintStream(errors, true));
    try
    {
      press(-6);
      waitUntil(() -> this.canvas.splash.player != null);
      // As if /g.mid had failed to load.
      this.canvas.splash.player = null;
      waitUntil(() -> this.canvas.gameState == 1);
    }
    finally
    {
      System.setErr(err);
    }
    // The captured output is the failure message, so any stack trace shows in the report.
    assertFalse(errors.toString(), errors.toString().contains("Exception"));
    assertEquals(2, this.canvas.state);
  }

  @Test
  public void musicOffRunsLogoSilentlyAndStartsState1() throws Exception
  {
    press(-7);
    // By the time the timer passes 60, the third animation frame is loaded, while no Player exists
    // with music off.
    waitUntil(() -> this.canvas.splash.timer > 60);
    assertNotNull(this.canvas.splash.animFrames[2]);
    assertNull(this.canvas.splash.player);
    waitUntil(() -> this.canvas.gameState == 1);
    assertEquals(1, this.canvas.state);
    assertEquals(0, this.canvas.musicSetting);
  }

  @Test
  public void exitMenuClosesReopensInFirstModeAndExits() throws Exception
  {
    passLogo();
    press(-7);
    waitUntil(() -> this.canvas.exitDialogOpen && this.canvas.exitMenuOpen);
    assertNotNull(this.canvas.splash.exitButtons[3]);
    // A second right soft key moves the menu to mode 1; the left soft key then closes the dialog.
    press(-7);
    waitUntil(() -> this.canvas.splash.menuMode == 1);
    press(-6);
    waitUntil(() -> !this.canvas.exitDialogOpen);
    press(-7);
    waitUntil(() -> this.canvas.exitDialogOpen);
    // Reopening gives mode 0 again, because keyPressed sets MODE_DEFAULT each time the menu opens.
    assertEquals(0, this.canvas.splash.menuMode);
    press(-6);
    waitForEnd();
    assertEquals(2, this.canvas.gameState);
  }

  @Test
  public void exitPromptClosesAndExitsReleasingImages() throws Exception
  {
    passLogo();
    press(-6);
    waitUntil(() -> this.canvas.exitDialogOpen);
    assertFalse(this.canvas.exitMenuOpen);
    assertNotNull(this.canvas.splash.exitImage);
    // In the exit prompt, the left soft key closes it and the right soft key quits.
    press(-6);
    waitUntil(() -> !this.canvas.exitDialogOpen);
    press(-6);
    waitUntil(() -> this.canvas.exitDialogOpen);
    press(-7);
    waitForEnd();
    assertNull(this.canvas.splash.exitButtons);
  }

  @Test
  public void exitMenuSecondModeExits() throws Exception
  {
    passLogo();
    press(-7);
    // The presses go out back to back: the second moves the menu to mode 1 and the third quits
    // from there.
    press(-7);
    waitUntil(() -> this.canvas.splash.menuMode == 1);
    press(-7);
    waitForEnd();
    // After quitting, the emulator returns to its launcher.
    assertEquals("org.microemu.app.launcher.Launcher", MIDletBridge.getCurrentMIDlet().getClass().getName());
  }
}
