/*
 * Collects named timing cases for profiling: start and stop bracket a section with
 * System.nanoTime, and each case sums its durations over about one second of frame time.
 * printTimeCasesTimeDistribution turns these per-second sums into shares of their total and adds
 * one bar line per case to ConsoleScreen's text list. init creates the shared instance that
 * callers reach through the static field. stop expects a case that start or addTimeCase has
 * already created.
 */
package com.seldatec.engine.utils;

import com.badlogic.gdx.Gdx;
import com.seldatec.engine.screens.ConsoleScreen;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class TimeMeasurement
{
	private HashMap<String, TimeCase> timeCases = new HashMap<String, TimeCase>();
	public static TimeMeasurement instance;
	private boolean useTimePerSecond = true;
	
	public static void init()
	{
		instance = new TimeMeasurement();
	}
	
	/**
	 * Startet einen TimeCase
	 * 
	 * Existiert der TimeCase noch nicht, wird er angelegt
	 */
	public void start(String timeCaseName)
	{
		// An existing case is reused, so its running sums survive; only an unknown name creates a
		// new case.
		if (timeCases.get(timeCaseName) != null)
		{
			timeCases.get(timeCaseName).start();
		}
		else
		{
			TimeCase timeCase = new TimeCase();
			timeCase.start();
			timeCases.put(timeCaseName, timeCase);
		}
	}
	
	public void stop(String timeCaseName)
	{
		timeCases.get(timeCaseName).stop();
	}
	
	/**
	 * Fügt diese Zeitmessung der Liste der zu messenden zeit bei
	 */
	public void addTimeCase(String timeCaseName)
	{
		// A case with the same name is replaced, and its sums are lost.
		timeCases.put(timeCaseName, new TimeCase());
	}
	
	/**
	 * Errechnet den Anteil (0..10) jedes TimeCases an der Gesamtzeit
	 */
	private void calculatePercentage()
	{
		Set<Map.Entry<String, TimeCase>> set = timeCases.entrySet();
		Iterator<Map.Entry<String, TimeCase>> iter = set.iterator();
		long realValueSum = 0;
		
		// Errechne Gesamtzeit (für Prozente)
		while (iter.hasNext())
		{
			Map.Entry<String, TimeCase> entry = iter.next();
			realValueSum += entry.getValue().timePerSecond;
		}
		
		iter = set.iterator();
		// Errechne Anteil
		while(iter.hasNext())
		{
			Map.Entry<String, TimeCase> entry = iter.next();
			TimeCase tmpTimeCase = entry.getValue();
			// A case whose per-second time is zero keeps its old share; e.g. sums of 300 and 100
			// give shares 7.5 and 2.5.
			if (tmpTimeCase.timePerSecond != 0)
			{
				tmpTimeCase.percentage = (float) tmpTimeCase.timePerSecond / realValueSum;
				tmpTimeCase.percentage *= 10;
			}
			
		}
	}
	
	public void printTimeCasesTimeDistribution()
	{
		calculatePercentage();
		
		Set<Map.Entry<String, TimeCase>> set = timeCases.entrySet();
		Iterator<Map.Entry<String, TimeCase>> iter = set.iterator();
		
		while(iter.hasNext())
		{
			Map.Entry<String, TimeCase> entry = iter.next();
			TimeCase tmpTimeCase = entry.getValue();
			
			int nameLenghtLimit = 7;
			String paddedTimeCaseName = String.format("%." + nameLenghtLimit + "s", entry.getKey());
			
			String percentageLine = "";
			
			// Kürzt den TimeCaseName auf die ersten n Buchstaben
			percentageLine += paddedTimeCaseName + ":";
			
			// Gibt Prozent in Balkenform aus
			for (int i = 0; i <= 10; i++)
			{
				// The bar has 11 slots and slot i is filled when i <= percentage, so a share of
				// 2.5 fills slots 0 to 2 and a share of 0 still fills one.
				if (i <= tmpTimeCase.percentage)
				{
					percentageLine += "|";
				}
				else
				{
					percentageLine += " ";
				}
			}
			
			// The share is multiplied by 10 to print it as a percent, and the nanosecond sum is
			// padded to ten digits.
			percentageLine += " (" + String.format("%05.2f", tmpTimeCase.percentage * 10) + "%, " + String.format("%010d", tmpTimeCase.timePerSecond) + ")";
			ConsoleScreen.dynamicTextToDraw.add(percentageLine);
		}
	}
	
	public class TimeCase
	{
		private long startTime;
		public long timeDifference;
		private float frameTime;
		private long timePerSecondAccumulator;
		public long timePerSecond;
		public float percentage;
		
		public void start()
		{
			startTime = System.nanoTime();
		}
		
		public void stop()
		{
			timeDifference = System.nanoTime() - startTime;
			
			// Addiere inkrementell, nach einer Sekunde wird zurückgesetzt
			timePerSecondAccumulator += timeDifference;
			// Each stop call adds the frame delta; once the total reaches one second, the summed
			// nanoseconds become timePerSecond and both counters reset.
			frameTime += Gdx.graphics.getDeltaTime();
			
			if (useTimePerSecond)
			{
				if (frameTime >= 1)
				{
					timePerSecond = timePerSecondAccumulator;
					timePerSecondAccumulator = 0;
					
					frameTime = 0.0f;
				}
			}
			else
			{
				// With per-second mode off, only the latest single measurement is reported.
				timePerSecond = timeDifference;
			}
		}
	}
}
