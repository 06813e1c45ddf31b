/*
 * Converts ECU descriptions between two forms: an ECU whose SVK lists SGBMIDs by process class,
 * and a MECU that carries BN2000 ident data (hardware reference, HW number, ZB number, program and
 * data references, coding indexes). The conversion is driven by per-component XML mapping tables
 * (btld, hwel, zb, cafd, typnr), which are re-read from disk and parsed by the static parse
 * methods on every call. The mapping objects built from those tables then do the forward or
 * reverse lookups. Component names come from the *_zb.xml files, and the first component whose
 * btld table matches supplies every other table. Whole vehicle tables are converted ECU by ECU,
 * and a separate lookup resolves I-Stufe references from a per-series file. Gaps are reported as
 * warning events or log lines and filled with INVALID placeholders, while unreadable files or
 * wrong SVK counts raise exceptions.
 */
package com.torvatec.psdz.bn2000.mapping.bf;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.StandardSVK;
import com.torvatec.psdz.api.data.StandardSVT;
import com.torvatec.psdz.api.data.TargetSelector;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.data.ecu.ECUDetailInfo;
import com.torvatec.psdz.api.data.ecu.ECUStatusInfo;
import com.torvatec.psdz.api.data.mvb.HWRef;
import com.torvatec.psdz.api.data.mvb.PrgRef;
import com.torvatec.psdz.api.data.mvb.SNR;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.api.exceptions.ExceptionHandler;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.api.impl.api.internal.ConfigurationBCI;
import com.torvatec.psdz.api.internal.FingerprintHelper;
import com.torvatec.psdz.bn2000.mapping.bci.Bn20000MappingBCI;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.base.xml.XmlUtil;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.DatenRef;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.ECUIdentBN2000;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.HWNRZZZPPPtoHWELMapping;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.IStufenRefTable;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.MECU;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.MVT;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.StandardMVT;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.ZBNRDiagAddtoCAFDMapping;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.ZBNRtoSWFLSWFLHWAPHWFRMapping;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.ZBNRtoTypPruefNrMapping;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.ZZZPPP;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.ZZZPPPXtoBTLDMapping;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Stateless apart from the two injected collaborators, so each mapping call re-reads its tables
 * and no parsed data is cached between calls.
 */
public class Mappings implements Bn20000MappingBCI {
   private static final Logger sLogger = LoggerFactory.create();
   private static final String BTLD = "btld";
   private static final String HWEL = "hwel";
   private static final String ZB = "zb";
   private static final String MAPPINGS = "psdzdata/mapping";
   private static final String CAFD = "cafd";
   private static final String TYPNR = "typnr";
   private static final String MAINSERIES = "mainseries";
   private static final String ISTUFENREFXML = "istufenref.xml";
   private static final String MAPPING = "mapping";
   private static final String ROW = "row";
   private static final String ZBNR = "zbnr";
   private static final String PROGREF = "progref";
   private static final String ZZZPPPX_ZB = "ZZZPPPx";
   private static final String ZZZPPPX_BTLD = "zzzpppx";
   private static final String PROVAR = "projektvariante";
   private static final String PSAEIDX = "programmstand_ae-index";
   private static final String PRGERST = "prg-ersteller";
   private static final String DATREF = "datenref";
   private static final String DATERST = "daten-ersteller";
   private static final String DATBEZ = "datensatzbez";
   private static final String SWFLDAF = "swfl-sgbmid-daf";
   private static final String SWFLPAF = "swfl-sgbmid-paf";
   private static final String HWAP = "hwap-sgbmid";
   private static final String HWFR = "hwfr-sgbmid";
   private static final String HWNR = "hwnr";
   private static final String ZZZPPP = "zzzppp";
   private static final String BTLDSGBMID = "btld-sgbmid";
   private static final String DIAGAD = "diagad";
   private static final String CAFDID = "cafd-sgbmid";
   private static final String SWNR = "swnr";
   private static final String ID = "id";
   private static final String TPNR = "typpruefnr";
   private static final String ISTUFE = "istufe";
   private static final String IREF = "iref";
   private static final String HWELSGBMID = "hwel-sgbmid";
   /**
    * Supplies the root directory, the per-component mapping file lookup and the base variant
    * lookup for a bootloader SGBMID.
    */
   private final ConfigurationBCI mConfig;
   /**
    * Receives the PSdZWarnEvents fired when an ECU-to-MECU or MVT-to-SVT mapping falls back to a
    * placeholder.
    */
   private final EventManagerInternal mEventManager;

   public Mappings(ConfigurationBCI pConfiguration, EventManagerInternal pEventManager) {
      this.mConfig = pConfiguration;
      this.mEventManager = pEventManager;
   }

   /**
    * Builds the ZB number to SW number / type test number table from the row elements; each of the
    * three children is optional per row, and a missing one is passed to addEntry as null. As in
    * every parse method here, any exception is handed to ExceptionHandler.handleXMLException, and
    * if that handler returns, the entries added so far are returned.
    */
   private static ZBNRtoTypPruefNrMapping parseTypNrFromXML(InputSource pZB) {
      Precondition.notNull(pZB, "pZB");
      ZBNRtoTypPruefNrMapping res = new ZBNRtoTypPruefNrMapping();

      try {
         DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
         // External general and parameter entities are switched off in every parser here, so the
         // mapping files cannot pull in outside content while being parsed.
         factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
         factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         DocumentBuilder builder = factory.newDocumentBuilder();
         Document document = builder.parse(pZB);
         Element root = document.getDocumentElement();
         NodeList rowList = root.getElementsByTagName("row");
         int n = rowList.getLength();

         for(int i = 0; i < n; ++i) {
            Element elt = (Element)rowList.item(i);
            NodeList nlz = elt.getElementsByTagName("zbnr");
            NodeList nls = elt.getElementsByTagName("swnr");
            NodeList nlt = elt.getElementsByTagName("typpruefnr");
            SNR zbnr = null;
            SNR swnr = null;
            SNR tpnr = null;
            if (nlz.getLength() > 0) {
               zbnr = new SNR(XmlUtil.getContent((Element)nlz.item(0)));
            }

            if (nls.getLength() > 0) {
               swnr = new SNR(XmlUtil.getContent((Element)nls.item(0)));
            }

            if (nlt.getLength() > 0) {
               tpnr = new SNR(XmlUtil.getContent((Element)nlt.item(0)));
            }

            res.addEntry(zbnr, swnr, tpnr);
         }
      } catch (Exception e) {
         ExceptionHandler.handleXMLException(e);
      }

      return res;
   }

   /**
    * Builds the ZB number plus diagnostic address to CAFD id table. zbnr, cafd-sgbmid with its
    * nested id, and diagad are required in every row; a missing one makes item(0) null, and the
    * resulting exception ends the loop through the catch block.
    */
   private static ZBNRDiagAddtoCAFDMapping parseCAFDFromXML(InputSource pZB) {
      Precondition.notNull(pZB, "pZB");
      ZBNRDiagAddtoCAFDMapping res = new ZBNRDiagAddtoCAFDMapping();

      try {
         DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
         factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
         factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         DocumentBuilder builder = factory.newDocumentBuilder();
         Document document = builder.parse(pZB);
         Element root = document.getDocumentElement();
         NodeList rowList = root.getElementsByTagName("row");
         int n = rowList.getLength();

         for(int i = 0; i < n; ++i) {
            Element elt = (Element)rowList.item(i);
            SNR snr = new SNR(XmlUtil.getContent((Element)elt.getElementsByTagName("zbnr").item(0)));
            Element sgbmid = (Element)elt.getElementsByTagName("cafd-sgbmid").item(0);
            String id = XmlUtil.getContent((Element)sgbmid.getElementsByTagName("id").item(0));
            // The diagnostic address is written in hex, so a diagad text of "12" gives the int 18,
            // and a non-hex text throws NumberFormatException, which the generic catch handles.
            int diagad = Integer.parseInt(XmlUtil.getContent((Element)elt.getElementsByTagName("diagad").item(0)), 16);
            res.addEntry(snr, new DiagAddress(diagad), id);
         }
      } catch (Exception e) {
         ExceptionHandler.handleXMLException(e);
      }

      return res;
   }

   /**
    * Unlike the other tables, this one has no row wrapper: every istufe element anywhere under the
    * root becomes one entry, with its iref attribute as the key and its text content as the value.
    */
   private static IStufenRefTable parseIStufenRefFromXML(InputSource pZB) {
      Precondition.notNull(pZB, "pZB");
      IStufenRefTable res = new IStufenRefTable();

      try {
         DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
         factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
         factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         DocumentBuilder builder = factory.newDocumentBuilder();
         Document document = builder.parse(pZB);
         Element root = document.getDocumentElement();
         NodeList rowList = root.getElementsByTagName("istufe");
         int n = rowList.getLength();

         for(int i = 0; i < n; ++i) {
            Element elt = (Element)rowList.item(i);
            String ist = XmlUtil.getContent(elt);
            String iref = elt.getAttribute("iref");
            res.add(iref, ist);
         }
      } catch (Exception e) {
         ExceptionHandler.handleXMLException(e);
      }

      return res;
   }

   /**
    * Builds the zzzpppx hardware reference to bootloader SGBMID table; both children are required
    * in each row, and the btld SGBMID is read by SGBMID.parseXML from the whole btld-sgbmid
    * element.
    */
   private static ZZZPPPXtoBTLDMapping parseBTLDFromXML(InputSource pZB) {
      Precondition.notNull(pZB, "pZB");
      ZZZPPPXtoBTLDMapping res = new ZZZPPPXtoBTLDMapping();

      try {
         DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
         factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
         factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         DocumentBuilder builder = factory.newDocumentBuilder();
         Document document = builder.parse(pZB);
         Element root = document.getDocumentElement();
         NodeList rowList = root.getElementsByTagName("row");
         int n = rowList.getLength();

         for(int i = 0; i < n; ++i) {
            Element elt = (Element)rowList.item(i);
            HWRef hw = new HWRef(XmlUtil.getContent((Element)elt.getElementsByTagName("zzzpppx").item(0)));
            SGBMID btld = SGBMID.parseXML((Element)elt.getElementsByTagName("btld-sgbmid").item(0));
            res.addEntry(hw, btld);
         }
      } catch (Exception e) {
         ExceptionHandler.handleXMLException(e);
      }

      return res;
   }

   /**
    * Builds the HW number plus ZZZPPP to HWEL SGBMID table, where each of the three children may
    * be missing and is then passed on as null.
    */
   private static HWNRZZZPPPtoHWELMapping parseHWELFromXML(InputSource pZB) {
      Precondition.notNull(pZB, "pZB");
      HWNRZZZPPPtoHWELMapping res = new HWNRZZZPPPtoHWELMapping();

      try {
         DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
         factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
         factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         DocumentBuilder builder = factory.newDocumentBuilder();
         Document document = builder.parse(pZB);
         Element root = document.getDocumentElement();
         NodeList rowList = root.getElementsByTagName("row");

         for(int i = 0; i < rowList.getLength(); ++i) {
            Element elt = (Element)rowList.item(i);
            String hwnr = null;
            NodeList hwnrs = elt.getElementsByTagName("hwnr");
            if (hwnrs.getLength() > 0) {
               hwnr = XmlUtil.getContent((Element)hwnrs.item(0));
            }

            ZZZPPP zp = null;
            NodeList zps = elt.getElementsByTagName("zzzppp");
            if (zps.getLength() > 0) {
               String zzzppp = XmlUtil.getContent((Element)zps.item(0));
               // The zzzppp text is split into its first three and next three characters, so
               // "ABC123" becomes ZZZ "ABC" and PPP "123"; a text shorter than six characters
               // throws StringIndexOutOfBoundsException, which ends parsing through the catch
               // block.
               zp = new ZZZPPP(zzzppp.substring(0, 3), zzzppp.substring(3, 6));
            }

            NodeList dafs = elt.getElementsByTagName("hwel-sgbmid");
            SGBMID swfldaf = null;
            if (dafs.getLength() > 0) {
               swfldaf = SGBMID.parseXML((Element)elt.getElementsByTagName("hwel-sgbmid").item(0));
            }

            res.addEntry(new HWRef(hwnr), zp, swfldaf);
         }
      } catch (Exception e) {
         ExceptionHandler.handleXMLException(e);
      }

      return res;
   }

   /**
    * Builds the largest table, keyed by ZB number. Each row needs zbnr, a progref with four
    * children and a paf SGBMID. The datenref and daf SGBMID are optional, and any number of hwap
    * and hwfr SGBMIDs may be given. getElementsByTagName searches all descendants, so every lookup
    * here matches nested elements as well as direct children.
    */
   private static ZBNRtoSWFLSWFLHWAPHWFRMapping parseZBFromXML(InputSource pZB) {
      Precondition.notNull(pZB, "pZB");
      ZBNRtoSWFLSWFLHWAPHWFRMapping res = new ZBNRtoSWFLSWFLHWAPHWFRMapping();

      try {
         DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
         factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
         factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         DocumentBuilder builder = factory.newDocumentBuilder();
         Document document = builder.parse(pZB);
         Element root = document.getDocumentElement();
         NodeList rowList = root.getElementsByTagName("row");

         for(int i = 0; i < rowList.getLength(); ++i) {
            Element elt = (Element)rowList.item(i);
            String zbnr = XmlUtil.getContent((Element)elt.getElementsByTagName("zbnr").item(0));
            Element prgref = (Element)elt.getElementsByTagName("progref").item(0);
            String zzzpppx = XmlUtil.getContent((Element)prgref.getElementsByTagName("ZZZPPPx").item(0));
            String projvar = XmlUtil.getContent((Element)prgref.getElementsByTagName("projektvariante").item(0));
            String proaeidx = XmlUtil.getContent((Element)prgref.getElementsByTagName("programmstand_ae-index").item(0));
            String prgerst = XmlUtil.getContent((Element)prgref.getElementsByTagName("prg-ersteller").item(0));
            // Only the first character of prg-ersteller and of projektvariante is kept, so an
            // empty text throws and ends parsing through the catch block.
            PrgRef pr = new PrgRef(prgerst.charAt(0), new HWRef(zzzpppx), proaeidx, projvar.charAt(0));
            DatenRef dr = null;
            // A data reference reuses the four program-reference fields and adds the data creator
            // (first character only) and the data set name, all read from inside the datenref
            // element.
            NodeList drefs = elt.getElementsByTagName("datenref");
            if (drefs.getLength() > 0) {
               Element dref = (Element)drefs.item(0);
               String dzzzpppx = XmlUtil.getContent((Element)dref.getElementsByTagName("ZZZPPPx").item(0));
               String dprojvar = XmlUtil.getContent((Element)dref.getElementsByTagName("projektvariante").item(0));
               String dproaeidx = XmlUtil.getContent((Element)dref.getElementsByTagName("programmstand_ae-index").item(0));
               String dprgerst = XmlUtil.getContent((Element)dref.getElementsByTagName("prg-ersteller").item(0));
               String daterst = XmlUtil.getContent((Element)dref.getElementsByTagName("daten-ersteller").item(0));
               String datbez = XmlUtil.getContent((Element)dref.getElementsByTagName("datensatzbez").item(0));
               dr = new DatenRef();
               dr.setPrgRef(new PrgRef(dprgerst.charAt(0), new HWRef(dzzzpppx), dproaeidx, dprojvar.charAt(0)));
               dr.setErstellerDatenVersion(daterst.charAt(0));
               dr.setDatenVersion(datbez);
            }

            SGBMID swflpaf = SGBMID.parseXML((Element)elt.getElementsByTagName("swfl-sgbmid-paf").item(0));
            NodeList dafs = elt.getElementsByTagName("swfl-sgbmid-daf");
            SGBMID swfldaf = null;
            if (dafs.getLength() > 0) {
               swfldaf = SGBMID.parseXML((Element)dafs.item(0));
            }

            // Collects every hwap-sgbmid element of the row in document order; a row with none
            // yields an empty list rather than null.
            List<SGBMID> hwapList = new ArrayList<>();
            NodeList hwaps = elt.getElementsByTagName("hwap-sgbmid");

            int j;
            Element e;
            for(j = 0; j < hwaps.getLength(); ++j) {
               e = (Element)hwaps.item(j);
               SGBMID hwap = SGBMID.parseXML(e);
               hwapList.add(hwap);
            }

            List<SGBMID> hwfrList = new ArrayList<>();
            NodeList hwfrs = elt.getElementsByTagName("hwfr-sgbmid");

            for(j = 0; j < hwfrs.getLength(); ++j) {
               e = (Element)hwfrs.item(j);
               SGBMID hwfr = SGBMID.parseXML(e);
               hwfrList.add(hwfr);
            }

            res.addEntry(new HWRef(zbnr), pr, dr, swflpaf, swfldaf, hwapList, hwfrList);
         }
      } catch (Exception e) {
         ExceptionHandler.handleXMLException(e);
      }

      return res;
   }

   /**
    * Scans the mapping directory and derives a component name from each file whose lower-cased
    * name contains "_zb.xml". The match is by substring, so both "Foo_ZB.XML" and "Foo_zb.xml.bak"
    * give "Foo". Duplicates are dropped, and the order follows File.listFiles, which is not
    * sorted.
    */
   private List<String> getComponentNames() {
      File path = new File(this.mConfig.getRootDirectory(), "psdzdata/mapping");
      File[] files = path.listFiles();
      List<String> res = new ArrayList<>();
      // a missing mapping directory yields no component names
      if (files == null) {
         return res;
      }

      for(File file : files) {
         if (!file.isDirectory()) {
            String fn = file.getName();
            if (fn.toLowerCase().indexOf("_zb.xml") != -1) {
               fn = fn.substring(0, fn.toLowerCase().indexOf("_zb.xml"));
               if (!res.contains(fn)) {
                  res.add(fn);
               }
            }
         }
      }

      return res;
   }

   /**
    * Reverse mapping from SVK to ident data. The SVK must hold exactly one BTLD and exactly one
    * HWEL SGBMID, or a PSdZStateException is thrown. The hardware reference is found by trying
    * each component's btld table. The hwel, zb, cafd and typnr tables of that same component then
    * fill in the HW number, the program, data and ZB references, the coding indexes, and the SW
    * and type test numbers.
    */
   @Override
   public MECU mapECUtoMECU(ECU pECU) {
      ECUIdentBN2000 ecuid = new ECUIdentBN2000();
      List<SGBMID> blids = pECU.getSVK().getSGBMIDsByProcessClass(ProcessClass.PC_BTLD);
      if (blids.size() == 1) {
         SGBMID blid = blids.get(0);
         List<String> componentNames = this.getComponentNames();
         HWRef ref = null;
         String compName = null;

         // Stops at the first component whose btld table reverse-maps the bootloader. If none
         // matches, compName is left at the last component tried, and all later tables are read
         // from that component.
         for(int i = 0; i < componentNames.size(); ++i) {
            compName = componentNames.get(i);
            File mapping = this.mConfig.getMappingFile(compName, "btld");
            // A component without a btld file is skipped silently, but a btld file that exists and
            // cannot be read aborts the whole mapping.
            if (mapping != null) {
               String btldFileName = mapping.getName();

               try {
                  InputStream is = new FileInputStream(mapping);
                  ZZZPPPXtoBTLDMapping map = parseBTLDFromXML(new InputSource(is));
                  is.close();
                  ref = map.doReverseMap(blid);
                  if (ref != null) {
                     break;
                  }
               } catch (IOException io) {
                  throw new PSdZStateException(PSdZErrorCodes.COULD_NOT_ACCESS_FILE, new ExecutionContext(pECU.getPrimaryDiagAddress().getOffsetAsInt(), pECU.getBaseVariant()), io);
               } catch (PSdZRuntimeException e) {
                  PSdZWarnEvent warning = new PSdZWarnEvent(this, e, PSdZEventCodes.MAPPING_OF__TO_HWREF_FAILED_FOR_ECU__WITH_ADDRESS_0X__CHECK_MAPPING_IN__, new Object[]{blid.toString(), pECU.getBaseVariant(), pECU.getPrimaryDiagAddress().getOffsetAsHex(), btldFileName});
                  this.mEventManager.firePSdZEvent(warning);
               }
            }
         }

         // compName stays null only when the mapping directory yields no component names, because
         // it is assigned on every loop pass even if the file is missing.
         if (compName == null) {
            throw new PSdZStateException(PSdZErrorCodes.NO_MAPPING_FILES_FOUND, new ExecutionContext(pECU.getPrimaryDiagAddress().getOffsetAsInt(), pECU.getBaseVariant()));
         }

         // A bootloader unknown to every btld table is not fatal: a warning is fired and
         // HWRef.INVALID is stored, so the rest of the ident data is still mapped.
         if (ref == null) {
            PSdZWarnEvent warning2 = new PSdZWarnEvent(this, PSdZEventCodes.MAPPING_OF__TO_HWREF_FAILED_FOR_ECU__WITH_ADDRESS_0X__, new Object[]{blid.toString(), pECU.getBaseVariant(), pECU.getPrimaryDiagAddress().getOffsetAsHex()});
            this.mEventManager.firePSdZEvent(warning2);
            ref = HWRef.INVALID;
         }

         ecuid.setHWRef(ref);
         List<SGBMID> hwels = pECU.getSVK().getSGBMIDsByProcessClass(ProcessClass.PC_HWEL);
         SGBMID hwel = null;
         if (hwels.size() != 1) {
            throw new PSdZStateException(PSdZErrorCodes.NOT_EXACTLY_ONE_HWEL_ITEM_IN_SVK, new ExecutionContext(pECU.getPrimaryDiagAddress().getOffsetAsInt(), pECU.getBaseVariant()));
         }

         hwel = hwels.get(0);

         try {
            File mapping = this.mConfig.getMappingFile(compName, "hwel");
            InputStream is = new FileInputStream(mapping);
            HWNRZZZPPPtoHWELMapping map = parseHWELFromXML(new InputSource(is));
            is.close();
            SNR hwnr = map.reverseMap(hwel);
            ecuid.setHWNr(hwnr);
         } catch (IOException io) {
            throw new PSdZStateException(PSdZErrorCodes.COULD_NOT_ACCESS_FILE, new ExecutionContext(pECU.getPrimaryDiagAddress().getOffsetAsInt(), pECU.getBaseVariant()), io);
         }

         List<SGBMID> swfls = pECU.getSVK().getSGBMIDsByProcessClass(ProcessClass.PC_SWFL);
         List<SGBMID> hwaps = pECU.getSVK().getSGBMIDsByProcessClass(ProcessClass.PC_HWAP);
         List<SGBMID> hwfrs = pECU.getSVK().getSGBMIDsByProcessClass(ProcessClass.PC_HWFR);

         try {
            File mapping = this.mConfig.getMappingFile(compName, "zb");
            String swflFileName = mapping.getName();
            InputStream is = new FileInputStream(mapping);
            ZBNRtoSWFLSWFLHWAPHWFRMapping zb = parseZBFromXML(new InputSource(is));
            is.close();
            // The reverse map fills the program reference, ZB number and data reference directly
            // into ecuid; the checks below replace each value it could not set with an INVALID
            // placeholder.
            if (zb != null) {
               zb.doReverseMap(swfls, hwaps, hwfrs, ecuid);
            }

            if (ecuid.getProgrammRef() == null) {
               PSdZWarnEvent warning3 = new PSdZWarnEvent(this, PSdZEventCodes.MAPPING_TO_PROGRAM_REFERENCE_FAILED_FOR_ECU__WITH_ADDRESS_0X__CHECK_MAPPING_IN__, new Object[]{pECU.getBaseVariant(), pECU.getPrimaryDiagAddress().getOffsetAsHex(), swflFileName});
               this.mEventManager.firePSdZEvent(warning3);
               ecuid.setProgrammRef(PrgRef.INVALID);
            }

            if (ecuid.getZBNr() == null) {
               PSdZWarnEvent warning2 = new PSdZWarnEvent(this, PSdZEventCodes.MAPPING_TO_ZB_NUMBER_FAILED_FOR_ECU__WITH_ADDRESS_0X__CHECK_MAPPING_IN__, new Object[]{pECU.getBaseVariant(), pECU.getPrimaryDiagAddress().getOffsetAsHex(), swflFileName});
               this.mEventManager.firePSdZEvent(warning2);
               ecuid.setZBNr(SNR.INVALID);
            }

            // A missing data reference is treated as a gap only when the SVK has more than one
            // SWFL; with zero or one SWFL, a null data reference is left as it is.
            if (swfls.size() > 1 && ecuid.getDatenRef() == null) {
               PSdZWarnEvent warning = new PSdZWarnEvent(this, PSdZEventCodes.MAPPING_TO_DATA_REFERENCE_FAILED_FOR_ECU__WITH_ADDRESS_0X__CHECK_MAPPING_IN__, new Object[]{pECU.getBaseVariant(), pECU.getPrimaryDiagAddress().getOffsetAsHex(), swflFileName});
               this.mEventManager.firePSdZEvent(warning);
               ecuid.setDatenRef(DatenRef.INVALID);
            }
         } catch (IOException io) {
            throw new PSdZStateException(PSdZErrorCodes.COULD_NOT_ACCESS_FILE, new ExecutionContext(pECU.getPrimaryDiagAddress().getOffsetAsInt(), pECU.getBaseVariant()), io);
         }

         List<SGBMID> cafds = pECU.getSVK().getSGBMIDsByProcessClass(ProcessClass.PC_CAFD);
         // Coding indexes are resolved only when the SVK has exactly one CAFD; otherwise the
         // coding index is set to 0 and the change index to 65535, which is 0xFFFF.
         if (cafds.size() == 1) {
            try {
               File mapping = this.mConfig.getMappingFile(compName, "cafd");
               InputStream is = new FileInputStream(mapping);
               parseCAFDFromXML(new InputSource(is));
               is.close();
               ZBNRDiagAddtoCAFDMapping.reverseMap(cafds.get(0), ecuid);
            } catch (IOException io) {
               throw new PSdZStateException(PSdZErrorCodes.COULD_NOT_ACCESS_FILE, new ExecutionContext(pECU.getPrimaryDiagAddress().getOffsetAsInt(), pECU.getBaseVariant()), io);
            }
         } else {
            ecuid.setCodierIndex(0);
            ecuid.setAenderungsIndex(65535);
         }

         MECU res = new MECU(pECU.getPrimaryKey(), ecuid);

         try {
            File mapping = this.mConfig.getMappingFile(compName, "typnr");
            InputStream is = new FileInputStream(mapping);
            ZBNRtoTypPruefNrMapping tpm = parseTypNrFromXML(new InputSource(is));
            is.close();
            res.setBusConnections(pECU.getBusConnections());
            ECUDetailInfo detailInfo = pECU.getDetailInfo();
            // ECUs without detail or status info get fixed defaults here, so the resulting MECU
            // always carries both.
            if (detailInfo == null) {
               detailInfo = new ECUDetailInfo((byte)2);
            }

            ECUStatusInfo statusInfo = pECU.getStatusInfo();
            if (statusInfo == null) {
               statusInfo = new ECUStatusInfo(true, true, true, false, false, false, false, false);
            }

            res.setDetailInfo(detailInfo);
            res.setStatusInfo(statusInfo);
            // The SW number and type test number are both looked up by the ZB number chosen above,
            // which may be SNR.INVALID when the zb table had no match.
            res.setSWNr(tpm.getSWNr(ecuid.getZBNr()));
            res.setTypNr(tpm.getTPNr(ecuid.getZBNr()));
            res.setDiagnosticBus(pECU.getDiagnosticBus());
            res.setGatewayDA(pECU.getGatewayDA());
            return res;
         } catch (IOException io) {
            throw new PSdZStateException(PSdZErrorCodes.COULD_NOT_ACCESS_FILE, new ExecutionContext(pECU.getPrimaryDiagAddress().getOffsetAsInt(), pECU.getBaseVariant()), io);
         }
      } else {
         // The bootloader count goes into the exception, so an SVK with two BTLD entries reports
         // "2".
         String size = Integer.toString(blids.size());
         throw new PSdZStateException(PSdZErrorCodes.NOT_EXACTLY_ONE_BOOTLOADER__BOOTLOADERS_FOUND, new ExecutionContext(pECU.getPrimaryDiagAddress().getOffsetAsInt(), pECU.getBaseVariant()), new Object[]{size});
      }
   }

   /**
    * Converts a mixed vehicle table back to an SVT. Non-MECU entries are copied unchanged, and
    * each MECU goes through mapMECUtoECU. A NullPointerException raised anywhere in the conversion
    * is rethrown as a PSdZRuntimeException with a dedicated error code.
    */
   @Override
   public SVT mapMVTtoSVT(StandardMVT pMVT) {
      try {
         List<ECU> ecus = pMVT.getECUs();
         SVT res = new SVT(pMVT.getTargetSelector());

         for(ECU ecu : ecus) {
            if (ecu instanceof MECU) {
               try {
                  ECU ecu2 = this.mapMECUtoECU((MECU)ecu);
                  res.addECU(ecu2, false, false);
               } catch (PSdZRuntimeException e) {
                  ecu.setBaseVariant("UNKNOWN");
                  StandardSVK svk = new StandardSVK();
                  svk.add(new SGBMID(ProcessClass.PC_UNKNOWN_A, 0L, 0, 0, 0));
                  ecu.setSVK(svk);
                  res.addECU(ecu, false, false);
                  PSdZWarnEvent warning = new PSdZWarnEvent(this, e, PSdZEventCodes.ERROR_IN_MAPPING_SVK_IN_MVT_TO_SVT_CHOOSE_DEFAULT_VALUE__, new Object[]{svk});
                  this.mEventManager.firePSdZEvent(warning);
               }
            } else {
               res.addECU(ecu, false, false);
            }
         }

         res.setVersion(pMVT.getVersion());
         // The HO signature and its date are copied only when the MVT marks them as set, so the
         // SVT otherwise keeps whatever SVT's constructor gives it.
         if (pMVT.isHOSet()) {
            res.setHOSignature(pMVT.getHOSignature());
            res.setHOSignatureDate(pMVT.getHOSignatureDate());
         }

         return res;
      } catch (NullPointerException npe) {
         throw new PSdZRuntimeException(PSdZErrorCodes.DATA_REQUIRED_FOR_MAPPING_COULD_NOT_BE_FOUND_RESULTING_IN_A_NULL_POINTER_EXCEPTION, npe);
      }
   }

   /**
    * Forward mapping from ident data to SVK. The hardware reference picks the bootloader SGBMID
    * from the first component's btld table that knows it. The zb, cafd and hwel tables of that
    * component then add the HWEL, the SWFL PAF/DAF, HWAP, HWFR and CAF entries. Only a missing
    * bootloader or an unreadable file is fatal; every other gap is logged as a warning and the
    * entry is simply left out.
    */
   @Override
   public ECU mapMECUtoECU(MECU pMECU) {
      sLogger.trace("mapMECUtoECU started");

      try {
         StandardSVK svk = new StandardSVK();
         List<String> compNames = this.getComponentNames();
         String compName = null;
         SGBMID btld = null;

         // Components are tried in getComponentNames order, and the loop exits on the first
         // non-null bootloader, so compName then names the component whose tables are used below.
         for(int i = 0; i < compNames.size(); ++i) {
            compName = compNames.get(i);
            File mapping = this.mConfig.getMappingFile(compName, "btld");
            if (mapping != null) {
               try {
                  InputStream is = new FileInputStream(mapping);
                  ZZZPPPXtoBTLDMapping map = parseBTLDFromXML(new InputSource(is));
                  is.close();
                  HWRef hwRef = new HWRef(pMECU.getIDBN2000().getHWRef());
                  btld = map.map(hwRef);
                  if (btld != null) {
                     break;
                  }
               } catch (IOException io) {
                  throw new PSdZStateException(PSdZErrorCodes.COULD_NOT_ACCESS_BTLD_MAPPING_FILE, new ExecutionContext(pMECU.getPrimaryDiagAddress().getOffsetAsInt(), pMECU.getBaseVariant()), io);
               }
            }
         }

         if (btld == null) {
            int offset = pMECU.getPrimaryDiagAddress().getOffsetAsInt();
            // The error message carries the diagnostic address offset in hex, so an offset of 18
            // is reported as "12".
            throw new PSdZStateException(PSdZErrorCodes.NO_BTLD_MAPPING_AVAILABLE_FOR_ECU_WITH_DIAGNOSTIC_ADDRESS_0X__, new ExecutionContext(offset, pMECU.getBaseVariant()), new Object[]{Integer.toHexString(offset)});
         }

         String zbFileName;
         ZBNRtoSWFLSWFLHWAPHWFRMapping mapSSHH;
         try {
            File mapping = this.mConfig.getMappingFile(compName, "zb");
            zbFileName = mapping.getName();
            InputStream is = new FileInputStream(mapping);
            mapSSHH = parseZBFromXML(new InputSource(is));
            is.close();
         } catch (IOException io) {
            throw new PSdZStateException(PSdZErrorCodes.COULD_NOT_ACCESS_FILE, new ExecutionContext(pMECU.getPrimaryDiagAddress().getOffsetAsInt(), pMECU.getBaseVariant()), io);
         }

         String cafdFileName;
         ZBNRDiagAddtoCAFDMapping mapCAFD;
         try {
            File mapping = this.mConfig.getMappingFile(compName, "cafd");
            cafdFileName = mapping.getName();
            InputStream is = new FileInputStream(mapping);
            mapCAFD = parseCAFDFromXML(new InputSource(is));
            is.close();
         } catch (IOException io) {
            throw new PSdZStateException(PSdZErrorCodes.COULD_NOT_ACCESS_FILE, new ExecutionContext(pMECU.getPrimaryDiagAddress().getOffsetAsInt(), pMECU.getBaseVariant()), io);
         }

         String hwelFileName;
         HWNRZZZPPPtoHWELMapping mapHWEL;
         try {
            File mapping = this.mConfig.getMappingFile(compName, "hwel");
            hwelFileName = mapping.getName();
            InputStream is = new FileInputStream(mapping);
            mapHWEL = parseHWELFromXML(new InputSource(is));
            is.close();
         } catch (IOException io) {
            throw new PSdZStateException(PSdZErrorCodes.COULD_NOT_ACCESS_FILE, new ExecutionContext(pMECU.getPrimaryDiagAddress().getOffsetAsInt(), pMECU.getBaseVariant()), io);
         }

         svk.add(btld);
         sLogger.trace("ident data mapped to BTLD " + btld.toString());
         // The HWEL key combines the HW number with the hardware reference's ZZZPPP split after
         // its third character, so "ABC123" becomes "ABC" and "123".
         SGBMID hwel = mapHWEL.doMap(new HWRef(pMECU.getIDBN2000().getHWNr().getSNR()), new ZZZPPP(pMECU.getIDBN2000().getHWRef().getZZZPPP().substring(0, 3), pMECU.getIDBN2000().getHWRef().getZZZPPP().substring(3)));
         if (hwel != null) {
            svk.add(hwel);
            sLogger.trace("ident data mapped to HWEL " + hwel.toString());
         } else {
            sLogger.warn("no matching HWEL found for ECU with address 0x" + pMECU.getPrimaryDiagAddress().getOffsetAsHex() + "; check mapping in '" + hwelFileName + '\'');
         }

         SNR zbnr = pMECU.getIDBN2000().getZBNr();
         // A null ZB number or one equal to "0" is replaced by the hardware reference's ZZZPPPX,
         // and that fallback is also the key for the CAFD lookup below.
         if (zbnr == null || "0".equals(zbnr.getSNR())) {
            zbnr = new SNR(pMECU.getIDBN2000().getHWRef().getZZZPPPX());
            sLogger.warn("no valid ZB number given for ECU with address 0x" + pMECU.getPrimaryDiagAddress().getOffsetAsHex() + "; use '" + zbnr.getSNR() + "' as fallback");
         }

         try {
            ZBNRtoSWFLSWFLHWAPHWFRMapping.MapResult mr = mapSSHH.doMap(new HWRef(zbnr.getSNR()), pMECU.getIDBN2000().getProgrammRef(), pMECU.getIDBN2000().getDatenRef());
            if (mr.getSWFLPAF() != null) {
               svk.add(mr.getSWFLPAF());
               sLogger.trace("ident data mapped to PAF SWE " + mr.getSWFLPAF().toString());
            } else {
               sLogger.warn("no matching SWFL found for ECU with address 0x" + pMECU.getPrimaryDiagAddress().getOffsetAsHex() + "; check mapping in '" + zbFileName + '\'');
            }

            if (mr.getSWFLDAF() != null) {
               svk.add(mr.getSWFLDAF());
               sLogger.trace("ident data mapped to DAF SWE " + mr.getSWFLDAF().toString());
            }

            if (mr.getHWAPs() != null) {
               svk.add(mr.getHWAPs());
               sLogger.trace("ident data mapped to HWAP " + mr.getHWAPs().toString());
            }

            if (mr.getHWFRs() != null) {
               svk.add(mr.getHWFRs());
               sLogger.trace("ident data mapped to HWFR " + mr.getHWFRs().toString());
            }
         } catch (PSdZArgumentException e) {
            sLogger.warn("mapping ident data to SWFL/HWAP/HWFR failed due to exception: " + e.getMessage());
         }

         boolean isCodingEnabled = false;
         // The CAF is looked up by ZB number, the first diagnostic address, the coding index and
         // the change index; only a hit marks coding as enabled in the detail info built below.
         SGBMID caf = mapCAFD.map(zbnr, pMECU.getDiagAddresses().get(0), pMECU.getIDBN2000().getCodierIndex(), pMECU.getIDBN2000().getAenderungsIndex());
         if (caf != null) {
            isCodingEnabled = true;
            svk.add(caf);
            sLogger.trace("ident data mapped to CAF " + caf.toString());
         } else {
            sLogger.warn("no matching CAF found for ECU with address 0x" + pMECU.getPrimaryDiagAddress().getOffsetAsHex() + "; check mapping in '" + cafdFileName + '\'');
         }

         // Stores 1 when programming finished and 2 otherwise; with no programming state, the
         // SVK's flag is left as its constructor set it.
         if (pMECU.getProgrammingState() != null) {
            svk.setProgDepChecked(pMECU.getProgrammingState().programmingFinished() ? (byte)1 : (byte)2);
         }

         // The base variant is derived from the bootloader SGBMID alone, through the
         // configuration.
         String bv = this.mConfig.getBaseVariant(btld);
         ECU res = new ECU();
         res.setDiagAddresses(pMECU.getDiagAddresses());
         res.setBusConnections(pMECU.getBusConnections());
         res.setSVK(svk);
         res.setBaseVariant(bv);
         ECUDetailInfo detailInfo = new ECUDetailInfo(false, true, isCodingEnabled, false, false, false, false);
         res.setDetailInfo(detailInfo);
         res.setStatusInfo(pMECU.getStatusInfo());
         res.setDiagnosticBus(pMECU.getDiagnosticBus());
         res.setGatewayDA(pMECU.getGatewayDA());
         return res;
      } finally {
         sLogger.trace("mapMECUtoECU finished");
      }
   }

   /**
    * Converts an SVT to a mixed vehicle table. Each ECU must have detail info or the whole
    * conversion fails. ISO 14229 capable ECUs are copied unchanged. ECUs with an empty SVK are
    * left out with only a log warning. All others are turned into MECUs by mapECUtoMECU, whose
    * exceptions abort the conversion.
    */
   @Override
   public MVT mapSVTtoMVT(StandardSVT pSVT) {
      try {
         MVT mvt = new MVT(pSVT.getTargetSelector());

         for(int i = 0; i < pSVT.getECUs().size(); ++i) {
            ECU ecu = pSVT.getECUs().get(i);
            if (ecu.getDetailInfo() == null) {
               throw new PSdZRuntimeException(PSdZErrorCodes.ECU_MUST_HAVE_DETAIL_INFO_IN_ORDER_TO_BE_MAPPED, new ExecutionContext(ecu.getPrimaryDiagAddress().getOffsetAsInt(), ecu.getBaseVariant()));
            }

            if (ecu.getDetailInfo().isISO14229Enabled()) {
               mvt.addECU(ecu);
            } else if (ecu.getSVK().getSGBMIDs().isEmpty()) {
               sLogger.warn("no SVK for BN2000 ECU '" + ecu.getBaseVariant() + "' found");
            } else {
               MECU mecu = this.mapECUtoMECU(ecu);
               mvt.addECU(mecu);
            }
         }

         mvt.setVersion(pSVT.getVersion());
         byte[] fp = FingerprintHelper.createFingerprint();
         // The six-byte signature is three zero bytes, then the low four bits of fingerprint byte
         // 3, then fingerprint bytes 4 and 5 unchanged; a byte 3 of 0xAB becomes 0x0B. This needs
         // a fingerprint of at least six bytes.
         byte[] sig = new byte[]{0, 0, 0, (byte)(fp[3] & 15), fp[4], fp[5]};
         mvt.setHOSignature(sig);
         mvt.setHOSignatureDate(new Date());
         return mvt;
      } catch (NullPointerException npe) {
         throw new PSdZRuntimeException(PSdZErrorCodes.DATA_REQUIRED_FOR_MAPPING_COULD_NOT_BE_FOUND_RESULTING_IN_A_NULL_POINTER_EXCEPTION, npe);
      }
   }

   /**
    * Re-reads the series table on every call and returns whatever IStufenRefTable.map gives for
    * the reference.
    */
   @Override
   public String mapReferenceToIStufe(TargetSelector pTargetSelector, String pIStufeRef) {
      IStufenRefTable irt = this.getIStufenTable(pTargetSelector);
      return irt.map(pIStufeRef);
   }

   private IStufenRefTable getIStufenTable(TargetSelector pTS) {
      try {
         // The file path is root/mainseries/<first four characters of the vehicle
         // info>/mapping/istufenref.xml. A vehicle info shorter than four characters throws
         // StringIndexOutOfBoundsException, which this method does not catch.
         File mapping = new File(new File(new File(new File(this.mConfig.getRootDirectory(), "mainseries"), pTS.getVehicleInfo().substring(0, 4)), "mapping"), "istufenref.xml");
         InputStream is = new FileInputStream(mapping);
         IStufenRefTable res = parseIStufenRefFromXML(new InputSource(is));
         is.close();
         return res;
      } catch (IOException io) {
         // Unlike the ECU mappings, this error carries no execution context, because no ECU is
         // involved.
         throw new PSdZStateException(PSdZErrorCodes.COULD_NOT_ACCESS_FILE, io);
      }
   }
}
