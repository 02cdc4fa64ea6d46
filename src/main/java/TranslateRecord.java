/*
 * Reads one translation entry from the stream: a primary record, then either a -1 terminator or a
 * secondary record of the same kind, which is attached to the primary. The primary constructor
 * then adds the primary to the BestPallet list for record type 1, 3 or 5.
 */
import java.io.IOException;

import app.i18n.MultilineText;
import app.i18n.Phrase;
import app.i18n.SimpleItem;
import app.data.ByteReader;

final class TranslateRecord
{//TranslateRecord data class

   private SimpleItem oneRecord = null;
      //if recordType == 1

   private MultilineText threeRecord = null;
      //if recordType == 3

   private Phrase fiveRecord = null;
      //if recordType == 5

   private int headerType, recordType;

   TranslateRecord (BestPallet container, ByteReader input)
   throws IOException
   {//construct primary record
      headerType = input.readInt();
      readHeader(input);
      // This secondary is built only for its effect on the primary; a -1 header ends the entry
      // without one.
      new TranslateRecord (container, input, this);

      switch (recordType)
      {//add to list
         case 1:  
            container.typeOneRecords.add(oneRecord);
            break;
         case 3:  
            container.typeThreeRecords.add(threeRecord);
            break;
         case 5:
            container.typeFiveRecords.add(fiveRecord);
      }//add to list
   }//construct primary record

   private TranslateRecord (BestPallet container,
                            ByteReader input, TranslateRecord primary)
   throws IOException
   {//construct substitute
      headerType = input.readInt();
      if (headerType == -1)
         return;
      readHeader(input);
      // Example: header 2 gives record type 1, so it may follow a primary with header 1 or 2.
      // Header 4 after header 1 (types 3 vs 1) stops the program.
      if (primary.recordType != recordType)
      {//wrong pairing
         System.out.println("Translate type " + headerType
                            + " should not follow " + primary.headerType);
         System.exit(-1);
      }//wrong pairing

      switch (recordType)
      {//put as secondary record
         case 1:  
            primary.oneRecord.setTranslation(oneRecord);
            break;
         case 3:  
            primary.threeRecord.setTranslation(threeRecord);
            break;
         case 5:  
            primary.fiveRecord.setNext(fiveRecord);
            break;
      }//put as secondary record
   }//construct substitute

   private void readHeader(ByteReader input)
   throws IOException
   {//readHeader
      recordType = headerType;
      switch (headerType)
      {//process header types
         case -1: 
            return;

         // Even headers decrement recordType and fall through, so 4 becomes 3, 6 becomes 5 and 2
         // becomes 1. The item constructors still receive the raw header.
         case 4:  
            recordType--;
         case 3:  
            threeRecord = new MultilineText (headerType, input);
            return;
         case 6:  
            recordType--;
         case 5:  
            fiveRecord = new Phrase (headerType, input);
            return;

         case 2:  
            recordType--;
         case 1:  
            oneRecord = new SimpleItem (headerType, input);
            return;

         default:
            System.out.println (headerType + " invalid translate header.");
            System.exit(-1);
      }//process header types
   }//readHeader
}//TranslateRecord class
