/*
 * Checks a parsed XML document against a small subset of XML Schema read from an app asset.
 * getInstance keeps one validator per asset name, and the constructor parses the asset and insists
 * that its root is an XSD "schema" element. validate takes the first top-level element
 * declaration, requires the document root to carry that name, then walks the declared complexType.
 * validateComplexType checks required attributes and passes sequence children to validateSequence,
 * which consumes the document's children front to back, counts matches against minOccurs/maxOccurs
 * and recurses into each matched child's complexType. Children left unconsumed at the end fail the
 * check.
 */
package app.util;

import android.content.Context;
import android.content.res.AssetManager;

import app.connector.model.NrtDocument;
import app.connector.model.NrtDocument.XmlElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * XML スキーマを用いて XML ドキュメントの妥当性をチェックする。
 *
 */
public final class SchemaValidator {

    /**
     * Created lazily on the first getInstance call and keyed by asset file name. A name whose
     * schema failed to load is never stored, so every later call for it tries loading again.
     */
    private static Map<String, SchemaValidator> instances = null;

    private static final Logger logger = LoggerFactory.getLogger(SchemaValidator.class);

    /**
     * Non-null once the constructor returns, because a failed read throws below.
     */
    private NrtDocument schema;

    /**
     * インスタンスを生成する。
     */
    private SchemaValidator(Context context, String fileName) {
        // Both arguments are required; a null one throws IllegalArgumentException, which
        // getInstance turns into a null result.
        if (context == null) {
            throw new IllegalArgumentException("context is null.");
        }

        if (fileName == null) {
            throw new IllegalArgumentException("fileName is null.");
        }

        InputStream in = null;
        AssetManager assetManager = context.getAssets();

        // Stays null when open or parse throws IOException; that failure is only logged here and
        // reported by the null check further down.
        this.schema = null;
        try {
            in = assetManager.open(fileName);
            this.schema = XmlDocumentParser.parseStream(in);
        } catch (IOException e) {
            logger.debug(e.getMessage(), e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    logger.debug(e.getMessage(), e);
                }
            }
        }
        // 解析失敗時
        if (this.schema == null) {
            throw new IllegalArgumentException(
                    "Failed to read schema file.");
        }

        // スキーマのルート要素が正しいか調べる
        XmlElement root = schema.getRootElement();
        // The root must be named "schema" and be in the XSD namespace; a well-formed XML file of
        // any other kind is rejected.
        if (!root.getName().equals("schema")
                || !root.getNamespace().getUri().equals("http://www.w3.org/2001/XMLSchema")) {
            throw new IllegalArgumentException(fileName + " is not XmlSchema.");
        }
    }

    /**
     * Returns null when the asset cannot be read or is not a schema, because the
     * IllegalArgumentException is caught and only logged. Other exceptions are not caught and
     * propagate to the caller.
     */
    public static SchemaValidator getInstance(Context context, String fileName) {
        if (instances == null) {
            instances = new HashMap<>();
        }
        SchemaValidator instance = instances.get(fileName);
        if (instance == null) {
            try {
                instance = new SchemaValidator(context, fileName);
                instances.put(fileName, instance);
            } catch (IllegalArgumentException e) {
                logger.debug(e.getMessage(), e);
            }
        }
        return instance;
    }

    /**
     * 指定された名前のグループ要素を取得する。
     */
    private XmlElement findGroup(String groupName) {
        // 再帰的に探索せず、直接 Top エレメントの子要素のみ検索する
        for (XmlElement node : this.schema.getRootElement().getChildren()) {
            // Only top-level group definitions in the XSD namespace count, and the first one with
            // a matching name wins.
            if (!node.getName().equals("group")
                    || !node.getNamespace().getUri().equals("http://www.w3.org/2001/XMLSchema")) {
                continue;
            }

            String name = node.getAttributeValue("name");
            if (name == null || !name.equals(groupName)) {
                continue;
            }

            return node;
        }

        return null;
    }

    /**
     * ドキュメントをスキーマに沿って解析する。
     *
     * @return ドキュメントの妥当性を返す。
     */
    public boolean validate(NrtDocument document) {
        // The document itself must be non-null; only its root and the root's name are checked
        // here.
        if (document.getRootElement() == null
                || document.getRootElement().getName() == null) {
            logger.debug("validateXml rootElement or rootElement's name is null");
            return false;
        }
        // ルート要素の名前と complexType の名前を入手
        String elementName = null;
        String elementType = null;
        // Only the first top-level element declaration is used; any later ones in the schema are
        // never consulted.
        for (XmlElement node : this.schema.getRootElement().getChildren()) {
            if (node.getName().equals("element")
                    && node.getNamespace().getUri().equals("http://www.w3.org/2001/XMLSchema")) {
                elementName = node.getAttributeValue("name");
                elementType = node.getAttributeValue("type");
                break;
            }
        }
        logger.debug("validateXml elementName=" + elementName);
        if (elementName == null || elementType == null) {
            logger.debug("validateXml elementName or elementType is null.");
            return false;
        }

        // name (complexType) を基に complexType のエレメントを取得
        XmlElement complexTypeElement = findComplexType(elementType);
        // The type is resolved before the root name is compared, so a schema whose root type is
        // missing fails for every document.
        if (complexTypeElement == null) {
            logger.debug("validateXml complexTypeElement is null.");
            return false;
        }

        // 要素名と完全一致しているか調べる
        if (!document.getRootElement().getName().equals(elementName)) {
            logger.debug("validateXml RootElement name is not match.");
            return false;
        }

        // 要素を探査し、妥当性をチェック
        return validateComplexType(document.getRootElement(), complexTypeElement);
    }

    /**
     * エレメントの妥当性を調べる。 エレメントの子要素がすべて定義されているか、泣く case 構造も含めて調べる。 属性についても調べる。
     */
    private boolean validateComplexType(XmlElement currentElement, XmlElement complexTypeElement) {
        // Children other than sequence and attribute, such as choice or complexContent, are
        // skipped without any check.
        for (XmlElement node : complexTypeElement.getChildren()) {
            if (node.getName().equals("sequence")) {
                // sequence 要素は子要素の妥当性を調べる
                if (!validateSequence(currentElement.getChildren(), node)) {
                    return false;
                }
                continue;
            }
            // Attributes the document has but the schema does not declare are never rejected; only
            // required ones are checked.
            if (node.getName().equals("attribute")) {
                // 属性の名前を取得
                String attrName = node.getAttributeValue("name");
                if (attrName == null) {
                    continue;
                }

                // 属性の必須 / 省略可能をを調べる
                String use = node.getAttributeValue("use");
                // use は省略可能で、省略時のデフォルトは optional
                if (use == null) {
                    use = "optional";
                }

                // 必須チェック
                if (use.equals("required")) {
                    // 要素のリストから当該属性を探す
                    String attValue = currentElement.getAttributeValue(attrName);
                    // Only a missing attribute fails; an empty value such as name="" passes.
                    if (attValue == null) {
                        logger.debug("validateComplexTypeElement Attribute not found. name="
                                + attrName);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * sequence 内の要素が妥当かを調べる。 現在の実装では、sequence の出現順に関しては解析しない。 出現数と、case の構造のみ調べる。
     */
    boolean validateSequence(List<XmlElement> elements, XmlElement sequenceTag) {
        // sequence の子要素を調べる
        int currentIndex = 0;
        // 現在 sequence 内で探査している要素の出現数
        int occursCount = 0;
        // sequence内の子要素を調べる
        for (XmlElement node : sequenceTag.getChildren()) {
            // Each sequence child starts its own count, while currentIndex carries over so that
            // later declarations match only later document children.
            String nameOrRef = null;
            occursCount = 0;
            // Both bounds default to 1. "unbounded" fails to parse and leaves maxOccurs at 1, but
            // the infinity flag disables the upper check. Example: minOccurs="0"
            // maxOccurs="unbounded" accepts any count, including zero.
            int minOccurs = parseIntOrDefault(node.getAttributeValue("minOccurs"), 1);
            String maxOccursWord = node.getAttributeValue("maxOccurs");
            boolean maxOccursIsInfinity = (maxOccursWord != null && maxOccursWord
                    .equals("unbounded"));
            int maxOccurs = parseIntOrDefault(maxOccursWord, 1);

            // A child that is neither element nor group leaves occursCount at 0, so it fails
            // unless it declares minOccurs="0".
            if (node.getName().equals("element")) {
                nameOrRef = node.getAttributeValue("name");
                String typeName = node.getAttributeValue("type");
                // Consumes consecutive document children with this name, stopping at the first
                // different name. Example: children [a, a, b] with a maxOccurs="2" then b: a takes
                // indices 0 and 1, b takes index 2, and currentIndex ends at 3 = size.
                for (int i = currentIndex; i < elements.size(); i++) {
                    XmlElement elem = elements.get(i);
                    if (!elem.getName().equals(nameOrRef)) {
                        break;
                    } else {
                        occursCount++;
                    }
                    // もう一段階掘り下げる
                    XmlElement grandNode = findComplexType(typeName);
                    // Every matched child needs a top-level complexType; a declaration with a
                    // simple type such as a string type, or with no type, makes the document
                    // invalid.
                    if (grandNode == null) {
                        logger.debug("validateSequenceElement complexTypeElement is null.");
                        return false;
                    }
                    if (!validateComplexType(elem, grandNode)) {
                        return false;
                    }
                    currentIndex++;
                }
            } else if (node.getName().equals("group")) {
                nameOrRef = node.getAttributeValue("ref");
                // group のノードを取ってくる
                XmlElement groupNode = findGroup(nameOrRef);
                // group の子要素
                XmlElement childNode = (XmlElement) groupNode.getChildren().get(0);
                // A non-choice group ends validation with true at once, skipping the remaining
                // sequence declarations and the leftover-children check.
                if (!childNode.getName().equals("choice")) {
                    // case 構造でなければ以降は調べない
                    return true;
                }

                List<XmlElement> list = childNode.getChildren();

                // case 構造の子ノードがあった場合、これに一致している数を調べる
                for (int i = currentIndex; i < elements.size(); i++) {
                    XmlElement elem = elements.get(i);
                    // nodeListの中のノードのいずれかに一致するか調べる
                    boolean foundNode = false;
                    String typeName = null;
                    // When a match is found, the loop breaks, so typeName holds the type of the
                    // matching choice option.
                    for (XmlElement n : list) {
                        String name = n.getAttributeValue("name");
                        typeName = n.getAttributeValue("type");
                        if (elem.getName().equals(name)) {
                            foundNode = true;
                            break;
                        }
                    }

                    // A child matching none of the options ends the scan; it stays unconsumed for
                    // the next declaration or for the final check.
                    if (foundNode) {
                        occursCount++;

                        // もう一段階掘り下げる
                        XmlElement grandNode = findComplexType(typeName);
                        if (grandNode == null) {
                            logger.debug("validateSequenceElement complexTypeElement is null.");
                            return false;
                        }
                        if (!validateComplexType(elem, grandNode)) {
                            return false;
                        }
                        currentIndex++;
                    } else {
                        // choice のいずれにも一致しない要素が現れたら探索を終える
                        break;
                    }
                }
            }

            // Example: minOccurs="2" with only one matching child gives 2 > 1, so the check fails.
            if (minOccurs > occursCount) {
                logger.debug("validateSequenceElement nameOrRef=" + nameOrRef + " minOccurs>occursCount");
                return false;
            }
            if (!maxOccursIsInfinity && maxOccurs < occursCount) {
                logger.debug("validateSequenceElement nameOrRef=" + nameOrRef + " maxOccurs<occursCount");
                return false;
            }
        }
        // シーケンス内で完全にループを抜けていないとまずい
        if (currentIndex != elements.size()) {
            logger.debug("validateSequenceElement IncorrectElement found.");
            return false;
        }
        return true;
    }

    /**
     * 指定された名前のComplexType要素を取得する。 スキーマファイルのTop要素の直下にある要素のみ検索する。
     */
    private XmlElement findComplexType(String complexTypeName) {
        // 再帰的に探索せず、直接 Top エレメントの子要素のみ検索する
        for (XmlElement node : this.schema.getRootElement().getChildren()) {
            if (!node.getName().equals("complexType")
                    || !node.getNamespace().getUri().equals("http://www.w3.org/2001/XMLSchema")) {
                continue;
            }

            String name = node.getAttributeValue("name");
            if (name == null || !name.equals(complexTypeName)) {
                continue;
            }

            return node;
        }

        return null;
    }

    /**
     * A missing or non-numeric text returns the default; negative numbers parse as given.
     */
    private int parseIntOrDefault(String text, int defaultValue) {
        if (text != null) {
            try {
                defaultValue = Integer.parseInt(text);
            } catch (NumberFormatException ignored) {
            }
        }
        return defaultValue;
    }
}
