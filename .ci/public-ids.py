# Writes src/main/res/values/ids.xml and public.xml from the resources under src/main/res, giving
# each the id that the committed R.java files hold (run from the project root after adding a resource).
import re, os, glob, sys
RES = "src/main/res"
RJ = "src/main/java/com/bn/nook/reader/activities/R.java"
def parse_r(path):
    d = {}; cur = None
    for line in open(path):
        m = re.search(r'class (\w+)\s*\{', line)
        if m: cur = m.group(1); continue
        m = re.search(r'int (\w+)\s*=\s*(0x[0-9A-Fa-f]+|\d+)\s*;', line)
        if m and cur != 'styleable': d[(cur, m.group(1))] = int(m.group(2), 0)
    return d
R = parse_r(RJ)
want = {}   # (type,name)
for f in glob.glob(RES + "/*/*"):
    d = os.path.basename(os.path.dirname(f)); base = os.path.basename(f)
    if d.startswith("values"): continue
    typ = d.split("-")[0]
    want[(typ, base.split(".")[0])] = f
ids = set()
for f in glob.glob(RES + "/layout*/*.xml"):
    for n in re.findall(r'@\+id/(\w+)', open(f).read()):
        ids.add(n)
for f in glob.glob(RES + "/values*/*.xml"):
    if f.endswith(("public.xml", "ids.xml")): continue
    for typ, n in re.findall(r'<(string|color|dimen|integer|bool|style|array|string-array)\s+name="([\w.]+)"', open(f).read()):
        want[(typ, n)] = f
for n in ids: want[("id", n)] = "ids"
missing = [k for k in want if k not in R]
if missing:
    print("NOT IN R.java:", missing); sys.exit(1)
with open(RES + "/values/ids.xml", "w") as o:
    o.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- ids the layouts create, declared so public.xml can give them their R.java values -->\n<resources>\n')
    for n in sorted(ids, key=lambda n: R[("id", n)]): o.write(f'    <item type="id" name="{n}" />\n')
    o.write('</resources>\n')
with open(RES + "/values/public.xml", "w") as o:
    o.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Every resource written here keeps the id the committed R.java files give it. -->\n<resources>\n')
    for k in sorted(want, key=lambda k: R[k]):
        o.write(f'    <public type="{k[0]}" name="{k[1]}" id="0x{R[k]:08x}" />\n')
    o.write('</resources>\n')
from collections import Counter
print(Counter(t for t, n in want), len(want))
