/*
 * An applet that cycles through the "item" parameters as centred text. Each item shrinks through a
 * series of font sizes on an off-screen buffer, and each frame is copied to the screen. A worker
 * thread created in start runs the animation and loops forever. init must run first, because it
 * reads the parameters and builds the buffer, the font table and the fade colours that run uses.
 * When the registration check fails, run draws a single static message instead.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Frames are drawn into bufferscreen through buffergraphics and then copied with screengraphics,
 * so the screen never shows a half-cleared frame.
 */
public class messagerb extends Applet implements Runnable{

String[] items;
private int maxitems;

private Thread program_thread;
private int fontindex;
private int itemindex;
private int textdelay;
private int delay;
private Font[] font;
private int maxfontsize;
private int normalfontsize;
private Image bufferscreen;
private Dimension screensize;
private Color[] colors;
private Color backgroundcolor;
private Color foregroundcolor;
private int backgroundcolorint;
private int foregroundcolorint;
private boolean registered;
private String fontname;

private Graphics buffergraphics;
private Graphics screengraphics;
private long time;

public void init(){
  super.init();
  setLayout(null);
  addNotify();
  screensize = size();
  resize(screensize.width,screensize.height);
  bufferscreen=createImage(screensize.width,screensize.height);
  screengraphics=getGraphics();
  buffergraphics=bufferscreen.getGraphics();
  prepareVariables();
  // font[i] has size maxfontsize-i, so a higher index gives a smaller font; for example, with
  // maxfontsize 30, font[0] is 30pt and font[29] is 1pt.
  font=new Font[maxfontsize+1];
  for(fontindex=0;fontindex<maxfontsize;fontindex++){
    font[fontindex]=new Font(fontname,Font.PLAIN,(maxfontsize-fontindex));
  }

  colors=new Color[(normalfontsize+2)>>1];
  // Each channel's step is (foreground - background) / (normalfontsize/2, at least 1), using integer division;
  // for example, with normalfontsize 10, a red of 255 over 0 gives a step of 51.
  double reddelta = ((foregroundcolorint&0x00ff0000)-(backgroundcolorint&0x00ff0000)>>16)/Math.max(1,normalfontsize>>1);
  double greendelta = ((foregroundcolorint&0x0000ff00)-(backgroundcolorint&0x0000ff00)>>8)/Math.max(1,normalfontsize>>1);
  double bluedelta = ((foregroundcolorint&0x000000ff)-(backgroundcolorint&0x000000ff))/Math.max(1,normalfontsize>>1);

  // fade steps from the foreground color toward the background color
  for(fontindex=0;fontindex<normalfontsize>>1;fontindex++){
    // Step i subtracts i deltas from each foreground channel, so with the numbers above red runs
    // 255, 204, 153, 102, 51.
    colors[fontindex]=new Color(((int)(((foregroundcolorint&0x00ff0000)>>16)-reddelta*fontindex)<<16)
                               +((int)(((foregroundcolorint&0x0000ff00)>>8)-greendelta*fontindex)<<8)
                               +(int)((foregroundcolorint&0x000000ff)-bluedelta*fontindex)-0x01000000);
  }
  // The last slot holds the plain background colour, which ends the fade.
  colors[normalfontsize>>1] = backgroundcolor;
}

public void prepareVariables(){

  checkreg();
  // A parameter that is missing or unparsable becomes 0; the two colours are read as hexadecimal.
  maxfontsize = getIntegerParameter("maxfontsize",10);
  normalfontsize = getIntegerParameter("normalfontsize",10);
  fontname = getParameter("font");
  textdelay =  getIntegerParameter("textdelay",10);
  delay =  getIntegerParameter("delay",10);
  foregroundcolorint =  getIntegerParameter("foreground",16);
  foregroundcolor = new Color(foregroundcolorint);
  backgroundcolorint =  getIntegerParameter("background",16);
  backgroundcolor = new Color(backgroundcolorint);

  // Items are read as item0, item1 and so on; counting stops at the first missing number, so any
  // items after a gap are ignored.
  maxitems = 0;
  while(getParameter("item"+maxitems) != null){
    maxitems++;
  }
  items = new String[maxitems];
  for(itemindex=0;itemindex<maxitems;itemindex++){
   items[itemindex] = getParameter("item"+itemindex);
  }
}

public void run(){

 if(registered){

  itemindex=0;

  // Before the main loop, each font is drawn once at the origin.
  for(fontindex=0;fontindex<normalfontsize>>1;fontindex++){//preparing the first color layer
   buffergraphics.setFont(font[fontindex]);
   buffergraphics.setColor(colors[fontindex]);
   buffergraphics.drawString(items[0],0,0);
  }

  for(fontindex=normalfontsize>>1;fontindex<maxfontsize;fontindex++){//preparing the 2'nd color layer
   buffergraphics.setFont(font[fontindex]);
   buffergraphics.drawString(items[0],0,0);
  }

  // itemindex wraps modulo maxitems, so the items repeat without end.
  for(itemindex=0;;itemindex++,itemindex%=maxitems){

   // Phase one uses sizes maxfontsize down to normalfontsize+1 in the full foreground colour; with
   // sizes 30 and 10, that is indices 0 to 19.
   for(fontindex=0;fontindex<maxfontsize-normalfontsize;fontindex++){//painting the fontsize-animation in the first color layer
    time = System.currentTimeMillis();
//Paint the text:
    FontMetrics fontmetrics = buffergraphics.getFontMetrics(font[fontindex]);
    // Shift binds more loosely than minus, so x is (width - textWidth)/2, which centres the text.
    int x = screensize.width - fontmetrics.stringWidth(items[itemindex])>>1;
    int y = screensize.height + 2 * maxfontsize - normalfontsize - 2 * fontindex >> 1;
    buffergraphics.setFont(font[fontindex]);

    buffergraphics.setColor(backgroundcolor);
    buffergraphics.fillRect(0,0,screensize.width,screensize.height);
    buffergraphics.setColor(colors[0]);
    buffergraphics.drawString(items[itemindex],x,y);
    screengraphics.drawImage(bufferscreen,0,0,this);
    // time becomes delay minus the time spent painting; for example, a delay of 40 ms with 15 ms
    // of painting leaves a 25 ms sleep, and a slow frame gets no sleep at all.
    time += delay - System.currentTimeMillis();
    if(time>0){
      try{
       Thread.sleep(time);
      }catch(InterruptedException e){}
    }
  }
  // Pause for textdelay milliseconds between the two phases.
  try{
   Thread.sleep(textdelay);
  }catch(InterruptedException e){}
//Paint the text after it has been finished:
    for(fontindex=maxfontsize-normalfontsize;fontindex<maxfontsize;fontindex++){//painting in the second color layer
    time = System.currentTimeMillis();
//Paint the text:
    FontMetrics fontmetrics = buffergraphics.getFontMetrics(font[fontindex]);
    int x = screensize.width - fontmetrics.stringWidth(items[itemindex])>>1;
    int y = screensize.height + 2 * maxfontsize - normalfontsize - 2 * fontindex >> 1;
    buffergraphics.setFont(font[fontindex]);

    buffergraphics.setColor(backgroundcolor);
    buffergraphics.fillRect(0,0,screensize.width,screensize.height);
    buffergraphics.setColor(colors[(fontindex-maxfontsize+normalfontsize)>>1]);
    buffergraphics.drawString(items[itemindex],x,y);
    screengraphics.drawImage(bufferscreen,0,0,this);
    time += delay - System.currentTimeMillis();
    if(time>0){
      try{
       Thread.sleep(time);
      }catch(InterruptedException e){}
    }
  }

 }
 }else{

  // In this branch the message is drawn once and run returns, so the thread ends.
  screengraphics.setColor(Color.black);
  screengraphics.fillRect(0,0,screensize.width,screensize.height);
  Font messagefont = new Font("TimesRoman",Font.PLAIN,12);
  screengraphics.setFont(messagefont);
  screengraphics.setColor(Color.yellow);
  screengraphics.drawString("Registration parameters must ",0,12);
  screengraphics.drawString("be specified. Contact Examplesoft:",0,24);
  screengraphics.drawString("http://www.examplesoft.example",200,24);
 }
}

public int getIntegerParameter(String key,int radix){
String value = getParameter(key);
int num=0;
try{
num = Integer.parseInt(value,radix);
}catch(NumberFormatException e){
}
// Integer.parseInt throws NumberFormatException on null, so a missing key also yields 0.
return(num);
}

public void start(){
  // A new thread is made only when none exists; stop clears the field, which lets a later start
  // make a fresh thread.
  if(program_thread==null){
    program_thread=new Thread(this);
    program_thread.start();
  }
}

public void stop(){
  if(program_thread!=null && program_thread.isAlive())
    program_thread.stop();
  program_thread = null;
}

public void checkreg(){
 String demicronvalue = getParameter("demicron");
 String regvalue = getParameter("reg");
 // registered is set to true only when both parameters are present and each equals its expected
 // string.
 if(demicronvalue != null && regvalue != null && demicronvalue.compareTo("www.examplesoft.example") == 0 && regvalue.compareTo("REG_CODE_PLACEHOLDER") == 0){registered = true;return;}
 registered = false;
}

}
