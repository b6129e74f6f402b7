/*
 * Flood-fills the area that touches the tapped pixel and has a colour within a per-channel
 * tolerance of it. onDown reads every pixel. fillRegion splits each row into runs of similar
 * pixels and gives runs on neighbouring rows that overlap horizontally a shared label. It then
 * collects the spans of every run carrying the tapped run's label. onDown paints those spans in
 * the paint colour and writes the pixels back.
 */
package app.draw.tool;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.Vector;

public class FillTool implements PaintTool
{


	@Override
	public void setWidth(float width)
	{

	}

	@Override
	public boolean onMove(MotionEvent event, Bitmap bitmap, Paint paint)
	{
		return false; 
	}

	@Override
	public boolean onDown(MotionEvent event, Bitmap bitmap, Paint paint)
	{

		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int [] pix = new int[w * h];
		int startX = (int)event.getX(), startY = (int)event.getY();
		int fillColor = paint.getColor();
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		// 32 is the largest allowed difference for each colour channel.
		Run run = fillRegion(pix, w, h, startX, startY, 32); 
		if (run != null)
			for (int i = 0; i < run.spans.size(); i++)
			{
				Span span = run.spans.elementAt(i);
				// Span ends are inclusive.
				for (int j = span.start; j <= span.end; j++)
					pix[span.row * w + j] = fillColor;
			}
		bitmap.setPixels(pix,0,w,0,0,w,h);
		return false;
	}

	@Override
	public boolean onUp(MotionEvent event, Bitmap bitmap, Paint paint)
	{
		return false; 
	}


	/**
	 * Red, green and blue must each differ by at most threshold, and alpha is not compared. With
	 * threshold 32, 0xFF102030 and 0xFF303030 differ by 0x20 = 32 in red and still match.
	 */
	public static boolean isSimilarColor(int color1, int color2, int threshold)
	{
		if (Math.abs(Color.red(color1) - Color.red(color2)) > threshold)
			return false;
		if (Math.abs(Color.green(color1) - Color.green(color2)) > threshold)
			return false;
		if (Math.abs(Color.blue(color1) - Color.blue(color2)) > threshold)
			return false;
		return true;
	}

	static class ScanLine
	{
		public Vector<Run> runs = new Vector<Run>();

		public ScanLine()
		{
		}
	}

	static class Span
	{
		public int start, end, row;

		public Span()
		{
		}

		public Span(int start, int end, int row)
		{
			this.start = start;
			this.end = end;
			this.row = row;
		}
	};

	/**
	 * A run is a horizontal stretch of similar pixels in one row. Label -1 means it is not yet
	 * linked to a run on a neighbouring row. For the tapped run, spans grows to hold the whole
	 * region.
	 */
	static class Run
	{
		public int label = -1;
		public Vector<Span> spans = new Vector<Span>();
		public int start, end, row;

		public Run()
		{
		}

		public Run(int start, int end, int row)
		{
			spans.add(new Span(start, end, row));
			this.start = start;
			this.end = end;
			this.row = row;
		}
	};

	/**
	 * Collects the longest runs of matching pixels in row y. For a row S S D S S S (S similar, D
	 * different), this gives runs [0,1] and [3,5].
	 */
	public ScanLine scanRow(int[] image, int w, int y, int color, int threshold)
	{
		int offset = y * w;
		ScanLine line = new ScanLine();
		int start = -1;
		for (int i = 0; i < w; i++)
		{
			int pixel = image[offset + i];
			if (isSimilarColor(pixel, color, threshold))
			{
				if (start < 0)
					start = i;
			}
			else
			{
				if (start >= 0)
				{
					line.runs.add(new Run(start, i - 1, y));
					start = -1;
				}

			}
		}
		// Closes a run that reaches the right edge.
		if (start >= 0)
			line.runs.add(new Run(start, w - 1, y));
		return line;
	}

	/**
	 * The counter is kept across fills on this instance; labels only need to be unique.
	 */
	public int nextLabel = 0;

	public void relabel(ScanLine[] lines, int numRow, int oldLabel, int newLabel)
	{

		for (int j = 0; j < numRow; j++)
		{
			ScanLine line = lines[j];
			for (int i = 0; i < line.runs.size(); i++)
			{
				Run r = line.runs.get(i);
				if (r.label == oldLabel)
					r.label = newLabel;
			}
		}
	}

	/**
	 * line1 is the row above line2. Each overlapping pair of runs must end up with the same label.
	 */
	public void mergeLabels(ScanLine[] lines, int numRow, ScanLine line1, ScanLine line2)
	{
		for (int i = 0; i < line2.runs.size(); i++)
		{
			Run n = line2.runs.elementAt(i);

			for (int j = 0; j < line1.runs.size(); j++)
			{
				Run u = line1.runs.elementAt(j);
				// only runs that overlap horizontally are connected
				if (u.start >= n.start && u.start <= n.end)
				{
				}
				else if (u.end >= n.start && u.end <= n.end)
				{
				}
				else if (n.start >= u.start && n.start <= u.end)
				{
				}
				else if (n.end >= u.start && n.end <= u.end)
				{
				}
				else continue;
				// An unlabelled lower run takes the upper run's label, and one is created if
				// needed. A labelled lower run passes its label to an unlabelled upper run, or
				// else every run with the upper label is moved to the lower one. In a U shape, the
				// two arms get labels 0 and 1. The bottom run takes 0 from the first arm, then
				// relabels the second arm from 1 to 0.
				if (n.label<0)
				{
					if (u.label < 0)
					{
						u.label = nextLabel++;
					}
					n.label = u.label;
				}
				else
				{
					if (u.label < 0)
						u.label = n.label;
					else
						relabel(lines, numRow, u.label, n.label);
				}
			}
		}
	}

	/**
	 * (x, y) must lie inside the w by h image.
	 */
	public Run fillRegion(int[] image, int w, int h, int x, int y, int threshold)
	{
		ScanLine[] lines = new ScanLine[h];
		int color = image[y * w + x];
		for (int i = 0; i < h; i++)
			lines[i] = scanRow(image, w, i, color, threshold);
		for (int i = 1; i < h; i++)
			mergeLabels(lines, h, lines[i - 1], lines[i]);
		Run theRun = null;
		// The seed pixel always matches itself, so one run in row y covers x.
		for (int i = 0; i < lines[y].runs.size(); i++)
		{
			Run run = lines[y].runs.elementAt(i);
			if (run.start <= x && run.end >= x)
			{
				theRun = run;
				break;
			}
		}

		// A run that still has label -1 touches no run on the rows next to it, so it is returned
		// with just its own span.
		if (theRun != null && theRun.label >= 0)
		{
			for (int j = 0; j < h; j++)
			{
				ScanLine line = lines[j];
				for (int i = 0; i < line.runs.size(); i++)
				{
					Run run = line.runs.elementAt(i);
					if (run.label == theRun.label)
						theRun.spans.addAll(run.spans);
				}
			}
		}
		return theRun;
	}

}
