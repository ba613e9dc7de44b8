/*
 * Runs a full-screen canvas on its own thread, which repaints about every 100 ms and sends paint
 * and key events to the SplashScreen based on gameState. In state 0 the title is shown. In state 1
 * the screen is black until a soft key opens an exit dialog. The exitDialogOpen and exitMenuOpen
 * flags choose which dialog is drawn and which SplashScreen key handler gets the keys. When
 * gameState reaches 2 the loop stops and SplashScreen.exitApp is called.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas implements Runnable
{
  Warrior midlet;
  SplashScreen splash;
  int musicSetting = 0;
  int startState = 1;
  int gameState = 0;
  int stateTick;
  int state;
  boolean exitDialogOpen;
  // True while the open dialog is the exit menu, false while it is the exit prompt.
  boolean exitMenuOpen;

  public GameCanvas(Warrior midlet)
  {
    this.midlet = midlet;
    setFullScreenMode(true);
    this.splash = new SplashScreen(this);
    this.splash.loadTitleImages();
    // The thread starts last, so the splash screen and its title images exist before the first
    // paint.
    new Thread(this).start();
  }

  public void run()
  {
    // One paint a frame; SplashScreen's timer counts these frames.
    while (this.gameState != 2)
    {
      this.stateTick += 1;
      repaint();
      // serviceRepaints blocks until paint has finished, so each tick stands for one completed
      // frame.
      serviceRepaints();
      try
      {
        Thread.sleep(100);
      }
      catch (InterruptedException e)
      {
      }
    }
    this.splash.exitApp();
  }

  void changeState(int state)
  {
    this.state = state;
  }

  protected void paint(Graphics graphics)
  {
    if (this.gameState == 0)
    {
      this.splash.paintTitle(graphics);
    }
    else if (this.gameState == 1 && this.exitDialogOpen)
    {
      if (this.exitMenuOpen)
      {
        this.splash.paintExitMenu(graphics);
      }
      else
      {
        this.splash.paintExitPrompt(graphics);
      }
    }
    else
    {
      graphics.setColor(0);
      graphics.fillRect(0, 0, getWidth(), getHeight());
    }
  }

  protected void keyPressed(int keyCode)
  {
    if (this.gameState == 0)
    {
      this.splash.handleKey(keyCode);
    }
    else if (this.gameState == 1 && this.exitDialogOpen)
    {
      if (this.exitMenuOpen)
      {
        this.splash.handleMenuKey(keyCode);
      }
      else
      {
        this.splash.handleExitKey(keyCode);
      }
    }
    else if (this.gameState == 1 && (keyCode == -6 || keyCode == -7))
    {
      // The right soft key opens the exit menu, the left one the exit prompt.
      this.splash.loadExitImages();
      this.exitMenuOpen = keyCode == -7;
      if (this.exitMenuOpen)
      {
        this.splash.menuMode = SplashScreen.MODE_DEFAULT;
      }
      this.exitDialogOpen = true;
    }
  }
}
