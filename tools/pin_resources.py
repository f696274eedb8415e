#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml from the project's R.java.

R.java (com.garsalia.yyc.R) stays the R class the code compiles against; aapt must give each resource that
res/ defines the number R.java gives it. This pins every defined resource to that number, and declares in
ids.xml each id that appears only as @+id in a layout. Run it after adding or removing a resource.
"""
import os
import re
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
RES = os.path.join(ROOT, 'src/main/res')
R_JAVA = os.path.join(ROOT, 'src/main/java/com/garsalia/yyc/R.java')
GENERATED = ('public.xml', 'ids.xml')
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'attr': 'attr',
              'array': 'array', 'string-array': 'array', 'integer-array': 'array', 'drawable': 'drawable',
              'bool': 'bool', 'integer': 'integer'}


def r_ids():
    ids, kind = {}, None
    for line in open(R_JAVA, encoding='utf-8'):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r'\s*public static final int (\w+) = (0x7f[0-9a-fA-F]{6});', line)
        if m and kind != 'styleable':
            ids[(kind, m.group(1))] = m.group(2)
    return ids


def defined():
    found, plus_ids = set(), set()
    for folder in sorted(os.listdir(RES)):
        kind = folder.split('-')[0]
        for name in sorted(os.listdir(os.path.join(RES, folder))):
            path = os.path.join(RES, folder, name)
            if kind == 'values':
                if name in GENERATED:
                    continue
                for el in ET.parse(path).getroot().iter():
                    if el.tag == 'item' and el.get('type') == 'id':
                        found.add(('id', el.get('name')))
                    elif el.tag in VALUE_TAGS and el.get('name') and not el.get('name').startswith('android:'):
                        found.add((VALUE_TAGS[el.tag], el.get('name')))
            else:
                found.add((kind, name.split('.')[0]))
                if name.endswith('.xml'):
                    plus_ids.update(re.findall(r'@\+id/(\w+)', open(path, encoding='utf-8').read()))
    return found, plus_ids


def main():
    ids = r_ids()
    found, plus_ids = defined()
    declared = {n for k, n in found if k == 'id'}
    extra_ids = sorted(n for n in plus_ids - declared if ('id', n) in ids)
    with open(os.path.join(RES, 'values/ids.xml'), 'w', encoding='utf-8') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for n in extra_ids:
            f.write('    <item type="id" name="%s"/>\n' % n)
        f.write('</resources>\n')
    pins = found | {('id', n) for n in extra_ids}
    with open(os.path.join(RES, 'values/public.xml'), 'w', encoding='utf-8') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for kind, name in sorted(pins):
            key = (kind, name.replace('.', '_'))
            if key in ids:
                f.write('    <public type="%s" name="%s" id="%s"/>\n' % (kind, name, ids[key]))
        f.write('</resources>\n')


if __name__ == '__main__':
    main()
