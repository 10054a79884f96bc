/*
 * A plain stand-in for a browser's applet viewer, not part of the product. It reads the <applet>
 * width and height and the <param> tags of an HTML page, hands them to the applet, shows the applet
 * in a window and calls init, start, stop and destroy as a viewer does.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletHost implements AppletStub{

private static final Pattern TAG = Pattern.compile("<(applet|param)\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

final Applet applet;
final Frame frame;
private final URL page;
private final Map<String,String> parameters = new HashMap<>();

public AppletHost(Applet applet, Path pagefile) throws Exception{
  this.applet = applet;
  page = pagefile.toUri().toURL();
  Dimension size = new Dimension();
  Matcher tag = TAG.matcher(Files.readString(pagefile));
  while(tag.find()){
    Map<String,String> attributes = new HashMap<>();
    Matcher attribute = ATTRIBUTE.matcher(tag.group(2));
    while(attribute.find()){
      String value = attribute.group(2) != null ? attribute.group(2) : attribute.group(3) != null ? attribute.group(3) : attribute.group(4);
      attributes.put(attribute.group(1).toLowerCase(), value);
    }
    if(tag.group(1).equalsIgnoreCase("applet")){
      size = new Dimension(Integer.parseInt(attributes.get("width")), Integer.parseInt(attributes.get("height")));
    }else if(attributes.get("name") != null){
      parameters.put(attributes.get("name").toLowerCase(), attributes.get("value"));
    }
  }
  applet.setSize(size);
  applet.setPreferredSize(size);
  applet.setStub(this);
  frame = new Frame(pagefile.getFileName().toString());
  frame.setResizable(false);
  frame.add(applet);
  frame.pack();
  frame.addWindowListener(new WindowAdapter(){
    public void windowIconified(WindowEvent e){ applet.stop(); }
    public void windowDeiconified(WindowEvent e){ applet.start(); }
    public void windowClosing(WindowEvent e){
      applet.stop();
      applet.destroy();
      System.exit(0);
    }
  });
  frame.setVisible(true);
  applet.init();
  applet.start();
}

public static void main(String[] args) throws Exception{
  new AppletHost(new messagerb(), Paths.get(args[0]));
}

public String getParameter(String name){ return parameters.get(name.toLowerCase()); }

/**
 * A browser's viewer reports active between start and stop, but this stub only reports whether the
 * frame is showing.
 */
public boolean isActive(){ return frame.isShowing(); }

public URL getDocumentBase(){ return page; }

public URL getCodeBase(){ try{ return new URL(page, "."); }catch(java.net.MalformedURLException e){ return page; } }

/**
 * A real viewer supplies a context, but this stub returns null, so Applet methods that go through
 * the context, such as showStatus, would throw a NullPointerException.
 */
public AppletContext getAppletContext(){ return null; }

public void appletResize(int width, int height){
  applet.setPreferredSize(new Dimension(width, height));
  frame.pack();
}

}
