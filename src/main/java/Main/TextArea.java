/*
 * A Control that shows a text resource as word-wrapped, scrollable lines. The constructor loads
 * the whole resource into the inherited text, marking each source line end with a standalone
 * newline token; paint rewraps it on every call to the current width, skips the first linesSkip
 * wrapped lines and draws until the box is full, pulling the offset back if it scrolled past the
 * last page.
 */
package Main;

import java.awt.Color;
import java.awt.Graphics;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class TextArea extends Control {

    private int linesSkip;

    public TextArea(String file) {
        super(load(file));
    }

    private static String load(String file) {
        try {
            StringBuffer text = new StringBuffer();
            BufferedReader reader = new BufferedReader(new InputStreamReader(TextArea.class.getResourceAsStream("text/" + file)));
            String line = reader.readLine();
            while (line != null) {
                text.append(line);
                text.append(" \n ");
                line = reader.readLine();
            }
            reader.close();
            return text.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "Fout bij het laden.";
    }

    /**
     * Positive numbers scroll down and negative ones up; the offset is kept at zero or above here,
     * while the upper bound is enforced in paint.
     */
    public void skipLines(int number) {
        linesSkip += number;
        if (linesSkip < 0) {
            linesSkip = 0;
        }
    }

    @Override
    public void paint(Graphics g) {
        g.setColor(Color.WHITE);
        g.drawLine(x - 15, y + height, x + width + 15, y + height);

        g.setFont(Main.font.deriveFont(20.0f));
        ArrayList<String> unprocessedWords;
        int lineNumber = 0;
        String[] words = text.split(" ");
        unprocessedWords = new ArrayList<String>(words.length);
        for (String word : words) {
            unprocessedWords.add(word);
        }

        int y = this.y + g.getFontMetrics().getAscent() + 5;
        g.setColor(Color.BLACK);
        StringBuffer line;
        while (!unprocessedWords.isEmpty()) {
            line = new StringBuffer();
            // Takes words while the line plus a space plus the next word stays narrower than width
            // minus 10; a newline token ends the line and is consumed.
            while (g.getFontMetrics().stringWidth(line.toString() + " " + unprocessedWords.get(0)) < width - 10) {
                line.append(unprocessedWords.get(0));
                line.append(" ");
                unprocessedWords.remove(0);
                if (unprocessedWords.isEmpty()) {
                    break;
                } else if (unprocessedWords.get(0).equals("\n")) {
                    unprocessedWords.remove(0);
                    break;
                }
            }
            lineNumber++;
            // Lines count from 1, so with linesSkip 3 the fourth wrapped line is the first drawn.
            // Drawing stops once the next line's descent would cross the bottom edge, and then the
            // check below is skipped.
            if (lineNumber > linesSkip) {
                g.drawString(line.toString(), x + 5, y);
                y += g.getFontMetrics().getHeight();
                if (y + g.getFontMetrics().getDescent() > this.y + height) {
                    return;
                }
            }
        }

        // Controleer of we de tekst te ver aan het doorlopen zijn
        if (linesSkip != 0 && lineNumber - linesSkip < (height / g.getFontMetrics().getHeight())) {
            linesSkip = lineNumber - (height / g.getFontMetrics().getHeight());
            GameWindow.errors = true;
        }
    }
}
