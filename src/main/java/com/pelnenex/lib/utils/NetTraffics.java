/*
 * Counts network bytes per key in both directions at debug level 1, and writes a summary to NetLog
 * once the running total reaches 20 KiB. markSend takes its key from the outgoing packet header
 * and markRecv takes it from the caller; both record the start time on first use, add the size to
 * their per-key map and to the shared total, then dump if the threshold is met. Map updates and
 * dumps run inside synchronized(this) on the shared instance, since SparseArray is not
 * thread-safe.
 */
package com.pelnenex.lib.utils;

import android.util.SparseArray;

import com.pelnenex.lib.proto.PacketCodec;
import com.pelnenex.lib.utils.log.Logger;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class NetTraffics {
       
       /**
        * A raw SparseArray keyed by int, holding boxed Integer byte counts.
        */
       private SparseArray uplinkBytes;
       private SparseArray downlinkBytes;
       
       /**
        * 0 or -1 means not yet started; the first mark call at level 1 sets it.
        */
       private volatile long startTime;
       
       private static NetTraffics instance = new NetTraffics();
       private AtomicInteger totalBytes;
       
       public NetTraffics(){
              uplinkBytes = new SparseArray();
              downlinkBytes = new SparseArray();
              totalBytes = new AtomicInteger(0);
       }
       
       public static NetTraffics getInstance(){
              return instance;
       }
       
       public long getStartTime(){
              return startTime;
       }
       
       public int getTotalBytes(){
              return totalBytes.get();
       }
       
       public void markSend(ByteBuffer msg){
              
              if(DebugConfig.isLevel1()){
                     synchronized(this){
                     // The check and the set are synchronized together, so only one thread records
                     // the start time.
                     if(startTime == 0 || startTime ==-1){
                           startTime = System.currentTimeMillis();
                     }
                     }

        // Reads the int at header offset 4, which is the code field in PacketCodec.encode, and
        // switches msg to little-endian order; the position does not move.
        int uri = PacketCodec.readSequence(msg);
        // The counted size is the buffer limit plus 40, so a 100-byte packet counts as 140.
        int bytes = msg.limit() + 20 + 20;
        
        if(bytes > 1400){
            Logger.debug("linkd", "NetTraffics#markSend the packet length to large");
        }
                     synchronized(this){
                     // The first sighting of a key stores the size and later ones add to it; for
                     // example, 140 then 60 gives 200.
                     Integer tmp = (Integer)uplinkBytes.get(uri);
                            if(tmp == null){
                                   uplinkBytes.put(uri, bytes);
                            }else{
                                   uplinkBytes.put(uri, tmp.intValue() + bytes);
                            }
                            
                            int t = totalBytes.addAndGet(bytes);
                            // The threshold is 20 * 1024 = 20480 bytes.
                            if(t >=20*1024){
                                   dumpFile();
                            }
                     }
              }
       }
       
       public void markRecv(int uri, ByteBuffer msg){
              
              if(DebugConfig.isLevel1()){

                     synchronized(this){
                     if(startTime == 0 || startTime ==-1){
                           startTime = System.currentTimeMillis();
                     }
                     }

        int bytes = msg.limit() + 20 + 20;

        if(bytes > 1400){
            Logger.debug("linkd", "NetTraffics#markRecv the packet length to large");
        }
                     
                     synchronized (this) {
                     Integer tmp = (Integer)downlinkBytes.get(uri);
                            if(tmp == null){
                                   downlinkBytes.put(uri, bytes);
                           }else{
                                   downlinkBytes.put(uri, tmp.intValue() + bytes);
                            }
                            
                            int t = totalBytes.addAndGet(bytes);
                            if(t >=20*1024){
                                   dumpFile();
                            }
                     }
              }
       }
       
       private void dumpFile(){
              if(DebugConfig.isLevel1()){
              StringBuilder sb = new StringBuilder();
              sb.append("NetTraffics#dumpFile totalBytes=" + totalBytes + " bytes");
              sb.append("uplink:\n");
              for(int i=0; i<uplinkBytes.size(); i++){
                     Integer bytes = (Integer)uplinkBytes.valueAt(i);
                     int key = uplinkBytes.keyAt(i);
                     sb.append("uri:" + key +" bytes=" + bytes.intValue() + "\n");
              }
              
              sb.append(" downlink :\n");
              for(int i=0; i<downlinkBytes.size(); i++){
                     int key = downlinkBytes.keyAt(i);
                     Integer bytes = (Integer)downlinkBytes.valueAt(i);
                     sb.append("uri:" + key +" bytes=" + bytes.intValue() + "\n");
              }
              
              NetLog.info("traffics", sb.toString());
              // Only the per-key maps are emptied here.
              downlinkBytes.clear();
              uplinkBytes.clear();
       }
       }
}
