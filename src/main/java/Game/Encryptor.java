/*
 * Keeps level progress in an XML file that is stored as one int per character. The constructor
 * puts the level list and the file in static fields, which the shutdown hook also uses, and
 * registers that hook. When the file has content, unencrypt rewrites it as plain XML, each level
 * entry is parsed into its Level, and encrypt writes the file back in encoded form. On JVM
 * shutdown the hook calls encrypt again, so the current state of every level is saved.
 */
package Game;

import Main.Main;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Encrypts and decrypts files of the user's progress. 
 * It loads the saved progress into the levels and saves it again on shutdown.
 */
public class Encryptor
{
	private static ArrayList<Level> levels;
	private static File progress;
	
	public Encryptor(ArrayList<Level> levels)
	{
		Encryptor.levels = levels;
		
		// The hook is registered before the early return, so progress is saved on exit even when
		// no file existed yet.
		Runtime.getRuntime().addShutdownHook(new ShutdownSave());
		progress = new File(Main.INFO_DIR + "progress.xml");
		
		// Without a saved progress file there is nothing to load; it is written on shutdown.
		if (progress.length() == 0)
			return;
				
		// unencrypt replaces the file's contents with plain text, so the FileReader below can
		// parse it as ordinary XML.
		unencrypt();
		
		try (FileReader file = new FileReader(progress))
		{
			XMLInputFactory factory = XMLInputFactory.newInstance();
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			XMLStreamReader XMLReader = factory.createXMLStreamReader(file);
			
			XMLReader.nextTag();
			// XMLReader is in progress-level.
			if (!XMLReader.getLocalName().equals("progress"))
				throw new Exception("Wrong document structure: found unexpected: " + XMLReader.getLocalName());
			
			XMLReader.nextTag();
			// XMLReader is in level-level.
			while (XMLReader.getLocalName().equals("level"))
			{
				XMLReader.nextTag();
				// XMLReader is in ID-level.
				if (!XMLReader.getLocalName().equals("ID"))
					throw new Exception("Wrong document structure: found unexpected: " + XMLReader.getLocalName());
				
				int ID = Integer.parseInt(XMLReader.getElementText());
				// The stored ID is used directly as an index into levels, so each level's ID must
				// equal its position in the list. An out-of-range ID throws, and the catch below
				// ends the load.
				Level level = levels.get(ID);
				
				XMLReader.nextTag();
				// XMLReader is in complete-level.
				if (!XMLReader.getLocalName().equals("complete"))
					throw new Exception("Wrong document structure: found unexpected: " + XMLReader.getLocalName());
				
				boolean complete = Boolean.parseBoolean(XMLReader.getElementText());
				level.setCompleted(complete);
				
				// Info if not completed isn't needed.
				if (complete)
				{
					// encrypt writes time and score only for completed levels, so they are read
					// only when complete is true.
					XMLReader.nextTag();
					// XMLReader is in time-level.
					if (!XMLReader.getLocalName().equals("time"))
						throw new Exception("Wrong document structure: found unexpected: " + XMLReader.getLocalName());
					
					level.setTime(Integer.parseInt(XMLReader.getElementText()));
					
					XMLReader.nextTag();
					// XMLReader is in score-level.
					if (!XMLReader.getLocalName().equals("score"))
						throw new Exception("Wrong document structure: found unexpected: " + XMLReader.getLocalName());
					
					level.setScore(Integer.parseInt(XMLReader.getElementText()));
				}
				
				// XMLReader is again in level-level: get to the next level...
				XMLReader.nextTag();
				// XMLReader is either in level again, or in root of document: repeat loop to check.
				XMLReader.nextTag();
			}
			
			XMLReader.close();
			// Encodes the file again right after loading. If parsing throws before this line, the
			// file keeps its plain contents until the shutdown hook encodes it.
			encrypt();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}
	
	private class ShutdownSave extends Thread
	{
		public void run()
		{
			try
			{
				encrypt();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	private static void unencrypt()
	{
		StringBuffer buffer = new StringBuffer();
		
		try
		{
			DataInputStream reader = new DataInputStream(new FileInputStream(progress));
			
			// Each stored int becomes one char by subtracting it from 5980. For example, the
			// stored value 5883 gives 97, the code of 'a'. Reading stops once no bytes are
			// available.
			while (reader.available() != 0)
				buffer.append((char)(5980-reader.readInt()));
			
			reader.close();
			// Opening the FileWriter truncates the file, which is why every int is read and the
			// input stream closed first.
			FileWriter writer = new FileWriter(progress);
			writer.write(buffer.toString());
			writer.close();
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
	}
	
	private static void encrypt() throws IOException, XMLStreamException, FactoryConfigurationError
	{
		EncryptedWriter writer = new EncryptedWriter(progress);
		XMLStreamWriter XMLWriter = XMLOutputFactory.newInstance().createXMLStreamWriter(writer);
			
		XMLWriter.writeStartDocument();
		XMLWriter.writeStartElement("progress");
		
			// Writes one level element per list entry, in list order: ID, complete, and for
			// completed levels also time and score, the order the constructor reads them in.
			for (Level level : levels)
			{
				XMLWriter.writeStartElement("level");
				
				XMLWriter.writeStartElement("ID");
				XMLWriter.writeCharacters(Integer.toString(level.getID()));
				XMLWriter.writeEndElement();
				
				XMLWriter.writeStartElement("complete");
				XMLWriter.writeCharacters(Boolean.toString(level.isCompleted()));
				XMLWriter.writeEndElement();
				
				if (level.isCompleted())
				{
					XMLWriter.writeStartElement("time");
					XMLWriter.writeCharacters(Integer.toString(level.getTime()));
					XMLWriter.writeEndElement();
					
					XMLWriter.writeStartElement("score");
					XMLWriter.writeCharacters(Integer.toString(level.getScore()));
					XMLWriter.writeEndElement();
				}
				
				XMLWriter.writeEndElement();
			}
			
		XMLWriter.writeEndElement();
		XMLWriter.writeEndDocument();
		
		XMLWriter.close();
		// Closing the XML writer leaves the file open.
		writer.close();
	}
	
	private static class EncryptedWriter extends Writer
	{
		private DataOutputStream writer;
		
		public EncryptedWriter(File file) throws FileNotFoundException
		{
			writer = new DataOutputStream(new FileOutputStream(file));
		}
		
		public void close() throws IOException { writer.close(); }
		public void flush() throws IOException { writer.flush(); }
		/**
		 * Each char in buffer[off, off+len) becomes a four-byte int equal to 5980 minus its code,
		 * so 'a' (97) is stored as 5883.
		 */
		public void write(char[] buffer, int off, int len) throws IOException {
			for (int iterator = 0; iterator < len; iterator++)
				writer.writeInt(5980-((int)buffer[iterator + off]));
		}
		
	}
}
