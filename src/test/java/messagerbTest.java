/*
 * Tests the messagerb applet by writing a temporary HTML page with an applet tag and param tags,
 * loading it through AppletHost (which opens a window and calls init and start), and then
 * inspecting the applet. Each test reads the applet's private program_thread field by reflection
 * and waits up to five seconds for that thread. It then checks the drawn message by counting black
 * and yellow pixels in a Robot screen capture. close runs after each test to join any thread still
 * running, stop the applet and dispose of the window.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.After;
import org.junit.Test;

/** Starts the applet as the host does, on a page without registration values. */
public class messagerbTest{

private AppletHost host;

private messagerb start(String params) throws Exception{
  Path page = Files.createTempFile("messagerb", ".html");
  // The page lists normalfontsize 10 before the extra params, and AppletHost keeps the last value
  // put for a name. A later param with the same name therefore wins: in the font-size test the
  // applet sees 1, not 10.
  Files.writeString(page, "<applet code=\"messagerb.class\" width=\"320\" height=\"60\">"
      + "<param name=\"normalfontsize\" value=\"10\">" + params + "</applet>");
  // The host is kept in a field so close can join the thread, stop the applet and dispose of the
  // frame after each test.
  host = new AppletHost(new messagerb(), page);
  return (messagerb)host.applet;
}

private Thread thread(messagerb applet) throws Exception{
  // This returns null once stop has cleared the field, as stopEndsTheThreadAndStartRunsItAgain
  // asserts.
  Field field = messagerb.class.getDeclaredField("program_thread");
  field.setAccessible(true);
  return (Thread)field.get(applet);
}

/** Counts the black and the yellow pixels of the applet on the screen. */
private int[] blackAndYellow(messagerb applet) throws Exception{
  Robot robot = new Robot();
  // This lets pending paint events finish before the capture, so the pixels reflect the latest
  // drawing.
  robot.waitForIdle();
  Point at = applet.getLocationOnScreen();
  BufferedImage shot = robot.createScreenCapture(new Rectangle(at, applet.getSize()));
  int[] counts = new int[2];
  for(int x = 0; x < shot.getWidth(); x++){
    for(int y = 0; y < shot.getHeight(); y++){
      // Masking drops the alpha byte, so only the colour is compared: black is 0 and yellow is
      // 0xffff00.
      int rgb = shot.getRGB(x, y) & 0xffffff;
      if(rgb == 0) counts[0]++;
      if(rgb == (Color.yellow.getRGB() & 0xffffff)) counts[1]++;
    }
  }
  return counts;
}

@After
public void close() throws Exception{
  if(host != null){
    Thread running = thread((messagerb)host.applet);
    // The join is bounded at five seconds, and the field may already be null if the test called
    // stop.
    if(running != null) running.join(5000);
    host.applet.stop();
    host.frame.dispose();
  }
}

@Test
public void unregisteredShowsTheRegistrationMessage() throws Exception{
  messagerb applet = start("<param name=\"item0\" value=\"Hello\">");
  thread(applet).join(5000);
  assertEquals(320, applet.getWidth());
  assertEquals(60, applet.getHeight());
  int[] counts = blackAndYellow(applet);
  // The applet is 320 by 60, or 19200 pixels, so more than 9600 black pixels means over half the
  // area is background.
  assertTrue("mostly black", counts[0] > 320 * 60 / 2);
  assertTrue("yellow text", counts[1] > 50);
}

@Test
public void normalFontSizeBelowTwoStillStarts() throws Exception{
  messagerb applet = start("<param name=\"normalfontsize\" value=\"1\"><param name=\"item0\" value=\"Hello\">");
  thread(applet).join(5000);
  assertTrue("message drawn", blackAndYellow(applet)[1] > 50);
}

@Test
public void readsIntegersAndItemsFromThePage() throws Exception{
  messagerb applet = start("<param name=\"foreground\" value=\"ff8000\"><param name=\"delay\" value=\"25\">"
      + "<param name=\"textdelay\" value=\"x1\"><param name=\"item0\" value=\"a\">"
      + "<param name=\"item1\" value=\"b\"><param name=\"item3\" value=\"d\">");
  assertEquals(0xff8000, applet.getIntegerParameter("foreground", 16));
  assertEquals(25, applet.getIntegerParameter("delay", 10));
  // The value x1 is not a valid decimal number, so 0 is expected, the same as for maxfontsize,
  // which the page never sets.
  assertEquals(0, applet.getIntegerParameter("textdelay", 10));
  assertEquals(0, applet.getIntegerParameter("maxfontsize", 10));
  // item2 is absent, so only item0 and item1 are expected and item3 is left out of items.
  assertArrayEquals(new String[]{"a", "b"}, applet.items);
}

@Test
public void stopEndsTheThreadAndStartRunsItAgain() throws Exception{
  messagerb applet = start("<param name=\"item0\" value=\"Hello\">");
  Thread first = thread(applet);
  first.join(5000);
  applet.stop();
  assertNull(thread(applet));
  assertFalse(first.isAlive());
  // The area is cleared before the restart, so the yellow counted afterwards must come from the
  // second thread's drawing.
  applet.getGraphics().clearRect(0, 0, 320, 60);
  applet.start();
  Thread second = thread(applet);
  assertNotNull(second);
  assertNotSame(first, second);
  second.join(5000);
  assertTrue("message drawn again", blackAndYellow(applet)[1] > 50);
}

}
